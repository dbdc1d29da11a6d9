/*
 * Shows a paged list of works for one activity, with that activity's summary as a tappable header
 * at the top. Loading starts from the base class's first-visible hook, which asks for the first 20
 * items and allows cache, and each footer tap asks for the next 20, starting at the current
 * adapter size. Both paths go through getData, whose listener fills the list view, hides its
 * progress state and decides whether the footer stays shown.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.Ring;
import com.ixvitro.activities.ActivityInfoActivity;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.views.ActivitiesItemView;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListViewActivities;
import com.ralveno.yilingFree.R;

public class ActivitiesDataFragment extends BaseFragment {

	private ActivityInfo mInfo;
	private int mOrder;
	private RingListViewActivities mListView;

	/**
	 * The order value and the info's id go into every request, and the info also fills the header,
	 * so info must be non-null before getData or onCreateView runs.
	 */
	public ActivitiesDataFragment(int order, ActivityInfo info) {
		this.mOrder = order;
		this.mInfo = info;
	}

	@Override
	public void bindDataToView() {
		super.bindDataToView();
		getData(0, 20, true);
	}

	public void getData(final int start, final int length, final boolean cache) {
		AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object result) {
				Ring ring = (Ring) result;
				mListView.loadProgress(false);
				// A start of 0 replaces the rows, and any later page is added to them.
				boolean isAppend = start != 0;
				mListView.setAdapter(ring.getRingInfoList(), isAppend,
						ring.getTotalCount());
				// The footer stays while more items remain. With start 20, length 20 and a total
				// of 45, 40 < 45 keeps it shown; with a total of 40 it is hidden.
				if (start + length < ring.getTotalCount()) {
					mListView.showFootView(true);
				} else {
					mListView.showFootView(false);
				}
			}

			@Override
			public void onFailListener(Object result) {
				mListView.loadProgress(false);
			}
		};
		AsyncTaskManager.getInstance()
				.executeTask(
						AsyncTaskManager.Task.ACTIVITY_GETWORKSLIST,
						getActivity(),
						listener,
						new Object[] { mOrder, "1", "", "", mInfo.getId(), "",
								2, start, length, cache });

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListView = new RingListViewActivities(getActivity());
		mListView.setFooterListener(new BaseListView.FooterListener() {

			@Override
			public void onClick() {
				getData(mListView.getAdapterList().size(), 20, false);
			}
		});
		// The header is only added while the list has none, so a second run does not stack another
		// copy.
		if (mListView.getHeaderViewsCount() == 0) {
			ActivitiesItemView view = (ActivitiesItemView) inflater.inflate(
					R.layout.activities_list_item_view, null);
			view.bind(mInfo, true);
			mListView.addHeaderView(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UiCommon.INSTANCE.showActivity(getActivity(),
							ActivityInfoActivity.class, mInfo);
				}
			});
		}
		return mListView;
	}

}
