package com.ixvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralveno.yilingFree.R;

/**
 * RingListView 的铃声行（R.layout.ring_list_item_view） <br>
 * 与 RingItemViewActivities 的绑定、播放、设置、分享相同，另显示播放状态
 */
public class RingItemView extends RingItemViewActivities {

	public RingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 播放中显示播放进度圈，播放结束或失败时隐藏
	 */
	public void updatePlayState(boolean isPlaying) {
		// The layout must contain play_progress. GONE frees its space when hidden.
		findViewById(R.id.play_progress).setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	}
}
