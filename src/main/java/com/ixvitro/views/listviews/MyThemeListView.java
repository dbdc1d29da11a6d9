/*
 * Lists theme items with a "more" footer and no dividers, and opens ThemeDetailActivity for a
 * tapped item. notifyDataSetChanged(count) shows the footer only while fewer items are loaded than
 * count. onScroll records the visible window, and onScrollStateChanged calls mFooterListener once
 * scrolling stops with the last item in view, so that more items can be requested.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.torvira.api.bean.Part;
import com.ixvitro.activities.ThemeDetailActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.ThemeItemView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class MyThemeListView extends BaseListView {
	/**
	 * These hold the latest window reported by onScroll and are read when scrolling stops.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mTotalItemCount;

	public MyThemeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyThemeListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setHaul(false);
		setDividerHeight(0);
		// The footer's own click listener does nothing; requests for more items go through
		// mFooterListener.
		initFooterView(R.string.more, new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent) {
		Part.PartInfo info = (Part.PartInfo) list.get(position);
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.theme_list_item_view, null);
		} else {
			view = convertView;
		}
		ThemeItemView itemView = (ThemeItemView) view;
		itemView.bind(info);
		return view;
	}

	@Override
	public void haulChangeOperation() {
		if (mHaulListener != null) {
			mHaulListener.onHaul();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(int count) {
		// Example: count 30 with 20 items loaded shows the footer, while count 20 with 20 loaded,
		// or an empty list, hides it.
		if (!ListUtil.isEmpty(getAdapterList()) && count > getAdapterList().size()) {
			showFootView(true);
		} else {
			showFootView(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ThemeDetailActivity.class);
		// The item is taken from the tapped row view's tag rather than looked up by position.
		intent.putExtra("info", (Part.PartInfo) view.getTag());
		ActivityManager.showActivity(mContext, intent);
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
		// Example: first visible 10, 5 visible and total 15 means the last row is showing, so the
		// footer listener fires once the state becomes idle.
		if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mFooterListener != null) {
				mFooterListener.onClick();
			}
		}
	}
}
