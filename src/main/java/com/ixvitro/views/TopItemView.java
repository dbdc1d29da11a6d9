/*
 * Shows one chart entry as its image, its name and its first rings as numbered text rows.
 * onFinishInflate caches the child views once, and bind needs that cache. bind sets the header and
 * starts an asynchronous request for page 0 with three items. The request's callback writes into
 * the rows of ll_top only while the view is still tagged with the same chart, because the view may
 * have been rebound in the meantime.
 */
package com.ixvitro.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.utils.ImageLoader;
import com.ralveno.yilingFree.R;

import java.util.List;

public class TopItemView extends LinearLayout {

	private ViewHolder mHolder;
	private Context mContext;

	public TopItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 获取榜单下的铃声列表，填充到 ll_top 的各行中
	 */
	private void getRingList(final String resultMapKey, int pageIndex, int pageSize,
			boolean isPaging) {
		// Results arrive asynchronously, so results whose chart no longer matches the bound
		// chart are dropped.
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.RING_LIST, mContext,
				new AsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(Object o) {
						Object tag = getTag();
						if (!(tag instanceof Part.PartInfo)
								|| !TextUtils.equals(((Part.PartInfo) tag).getPid(), resultMapKey)) {
							return;
						}
						List<Ring.RingInfo> items = ((Ring) o).getRingInfoList();
						// Results are written only up to the number of children in ll_top, and
						// each child must be a TextView. A ring with track Rain and singer Lee
						// becomes "1.Rain - Lee", and an empty singer leaves "1.Rain - ". Rows
						// past the results keep their earlier text, and so do all rows when the
						// request fails.
						for (int i = 0; i < items.size(); i++) {
							if (i < mHolder.ll_top.getChildCount()) {
								Ring.RingInfo info = items.get(i);
								((TextView) mHolder.ll_top.getChildAt(i))
										.setText((i + 1)
												+ "."
												+ info.getTrack()
												+ " - "
												+ (TextUtils.isEmpty(info.getSonger()) ? ""
														: info.getSonger()));
							}
						}
					}

					@Override
					public void onFailListener(Object result) {
					}
				}, new Object[] { resultMapKey, pageIndex, pageSize, isPaging });
	}

	public void bind(final Part.PartInfo info) {
		setTag(info);
		if (!TextUtils.isEmpty(info.getPicpath())) {
			ImageLoader.getInstance().loadTopImage(mContext, info.getPicpath(),
					mHolder.iv_top_image);
			mHolder.iv_top_image.setVisibility(View.VISIBLE);
		} else {
			mHolder.iv_top_image.setVisibility(View.INVISIBLE);
		}
		mHolder.tv_top_name.setText(info.getName());
		// Asks for page 0 of size 3 without paging, keyed by the chart's id so the callback can
		// match the result to the bound chart.
		getRingList(info.getPid(), 0, 3, false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.iv_top_image = (ImageView) findViewById(R.id.iv_top_image);
			mHolder.tv_top_name = (TextView) findViewById(R.id.tv_top_name);
			mHolder.tv_ring_first = (TextView) findViewById(R.id.tv_ring_first);
			mHolder.tv_ring_second = (TextView) findViewById(R.id.tv_ring_second);
			mHolder.tv_ring_third = (TextView) findViewById(R.id.tv_ring_third);
			mHolder.ll_top = (LinearLayout) findViewById(R.id.ll_top);
		}
	}

	private static class ViewHolder {
		ImageView iv_top_image;
		TextView tv_top_name;
		TextView tv_ring_first;
		TextView tv_ring_second;
		TextView tv_ring_third;
		LinearLayout ll_top;
	}

}
