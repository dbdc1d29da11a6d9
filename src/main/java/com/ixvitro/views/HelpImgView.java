package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixvitro.manager.ActivityManager;
import com.ralveno.yilingFree.R;

/**
 * 首次启动的引导页：左右滑动看四张引导图，点最后一张进入主界面
 */
public class HelpImgView extends WorkspaceView {

	private static final int[] IMAGES = { R.drawable.start_1, R.drawable.start_2,
			R.drawable.start_3, R.drawable.start_4 };

	public HelpImgView(final Context context) {
		super(context);
		for (int i = 0; i < IMAGES.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(IMAGES[i]);
			// Only the last image can be clicked. The context must be an Activity for the cast
			// below.
			if (i == IMAGES.length - 1) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finishing this activity takes the guide off the back stack.
						ActivityManager.showMainActivity(context);
						((Activity) context).finish();
					}
				});
			}
			addView(imageView);
		}
	}
}
