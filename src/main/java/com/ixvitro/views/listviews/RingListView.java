/*
 * Lists rings with at most one selected row, tracked by mSelectedId and mSelectedInfo, and lets
 * each RingItemView call back through the RingList interface. Tapping a row runs selectItem, which
 * stops current playback and then either clears the selection or plays the ring and selects it.
 * The list is then refreshed and scrolled toward the selected row. As in the theme list, a "more"
 * footer shows while more items exist, and mFooterListener is called when scrolling stops at the
 * end.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.PlayManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.RingItemView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class RingListView extends BaseListView implements RingItemView.RingList {
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;
	/**
	 * Track id of the selected ring, or null when nothing is selected; isOpened compares against
	 * it.
	 */
	private String mSelectedId;
	private Ring.RingInfo mSelectedInfo;

	public RingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RingListView(Context context) {
		super(context);
		init();
	}

	private void selectItem(final View view, Ring.RingInfo data) {
		String playPath = PlayRingManager.getPlayId();
		PlayManager.getPlayInstance().stop();
		// A play URL containing ".tmpmusic" is cleared before the ring is played.
		if (data.getPlayurl() != null && data.getPlayurl().contains(".tmpmusic")) {
			data.setPlayurl(null);
		}

		// The condition reduces to this: the ring is already selected and PlayRingManager reports
		// a play id. Only then is the selection cleared; otherwise the ring is played and
		// selected.
		if (isOpened(data) && (isOpened(data) && playPath != null)) {
			clearSelected();
		} else {
			// The listener updates only the tapped row's play state; onStart also refreshes the
			// list.
			PlayRingManager.setPlayListener(new PlayRingManager.PlayListener() {
				@Override
				public void onStart() {
					((RingItemView) view).updatePlayState(true);
					notifyDataSetChanged();
				}

				@Override
				public void onFailed() {
					((RingItemView) view).updatePlayState(false);
				}

				@Override
				public void onComplete() {
					((RingItemView) view).updatePlayState(false);
				}
			});
			((RingItemView) view).play(data);
			selected(data);
		}
	}

	/**
	 * Clears both selection fields and stops PlayRingManager playback.
	 */
	public void clearSelected() {
		this.mSelectedId = null;
		this.mSelectedInfo = null;
		PlayRingManager.stop();
	}

	@Override
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent) {
		Ring.RingInfo info = (Ring.RingInfo) list.get(position);
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.ring_list_item_view, null);
		} else {
			view = convertView;
		}
		RingItemView itemView = (RingItemView) view;
		itemView.bind(this, info);
		return view;
	}

	public String getSelectedId() {
		return mSelectedId;
	}

	public Ring.RingInfo getSelectedInfo() {
		return this.mSelectedInfo;
	}

	@Override
	public void haulChangeOperation() {
		if (mHaulListener != null) {
			mHaulListener.onHaul();
		}
	}

	protected void init() {
		initFooterView(R.string.more, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Returns false when nothing is selected, because equals against null is false.
	 */
	public boolean isOpened(Ring.RingInfo data) {
		return data.getTrackid().equals(mSelectedId);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(int count) {
		// Same rule as the theme list: the footer shows only when count exceeds the size of a
		// non-empty loaded list.
		if (!ListUtil.isEmpty(getAdapterList()) && count > getAdapterList().size()) {
			showFootView(true);
		} else {
			showFootView(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Ring.RingInfo data = (Ring.RingInfo) view.getTag();
		if (data != null) {
			selectItem(view, data);
			notifyDataSetChanged();
			if (data.getTrackid().equals(mSelectedId)) {
				int headerCount = 1;
				int footerCount = 1;
				// This step counts one header and one footer. Example: position 5, first visible 2
				// and 4 visible give index 5 + 1 + 1 - 6 = 1, so setSelection receives 1 + 2 + 1 =
				// 4. A negative index leaves the scroll position unchanged.
				int index = position + headerCount + footerCount - (mFirstVisibleItem + mVisibleItemCount);
				if (index >= 0) {
					setSelection(index + mFirstVisibleItem + 1);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Requests more items when scrolling stops with the last row visible.
		if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mFooterListener != null) {
				mFooterListener.onClick();
			}
		}
	}

	public void selected(Ring.RingInfo data) {
		this.mSelectedId = data.getTrackid();
		this.mSelectedInfo = data;
	}

	/**
	 * Changes only the id; mSelectedInfo keeps its old value unless setSelectedInfo is called too.
	 */
	public void setSelectedId(String selectedId) {
		this.mSelectedId = selectedId;
	}

	public void setSelectedInfo(Ring.RingInfo info) {
		this.mSelectedInfo = info;
	}
}
