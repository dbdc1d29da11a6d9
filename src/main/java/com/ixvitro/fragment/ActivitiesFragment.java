/*
 * Loads the list of activities into a list view, drops two entries by exact name, and shows a
 * retry label when the response is null or its code is not 1. initRes wires the views and fires
 * the first request for 20 items only when the list has no children. The retry label reloads from
 * offset 0, and the footer asks for the next 20 using a static item count on ActivitiesListView.
 * Results come back through getData's listener, which filters the entries, lowers the total to
 * match and toggles the retry label.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.ActivityList;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.views.listviews.ActivitiesListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragment extends BaseFragment {

	private ActivitiesListView mListView;
	private TextView mAgainGetText;

	private void initRes(View view) {
		mListView = (ActivitiesListView) view
				.findViewById(R.id.activities_listview);

		// Skips the first request when the list already shows rows.
		if (mListView.getChildCount() == 0) {
			getData(0, 20, false);
		}
		mAgainGetText = (TextView) view.findViewById(R.id.again_get);
		mAgainGetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData(0, 20, false); // 重新获取数据
			}
		});
		mListView
				.setFootViewOnClickListener(new OnActivitiesListViewMoreOnClickListener());
	}

	public void getData(final int start, final int length,
			final boolean isCache) {
		AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object result) {
				ActivityList list = (ActivityList) result;
				if (list != null && list.getCode() == 1) {
					// 筛选隐藏的活动
					List<ActivityInfo> infos = new ArrayList<ActivityInfo>();
					// Counts the dropped entries so the total passed on shrinks by the same
					// amount: a total of 30 with both names present becomes 28.
					int filter = 0;
					for (int i = 0; i < list.getActivityInfos().size(); i++) {
						ActivityInfo info = list.getActivityInfos().get(i);
						if (info.getName().equals("你送祝福，我送红包")) {
							// 过滤不显示
							filter++;
						} else if (info.getName().equals("疯狂猜铃 赢话费")) {
							filter++;
						} else {
							infos.add(info);
						}
					}
					mListView.setAdapter(infos, list.getTotalCount() - filter);
					mAgainGetText.setVisibility(View.GONE);
				} else {
					// 提示重新获取
					mAgainGetText.setVisibility(View.VISIBLE);
				}
			}

			// A failed request changes nothing on screen, so the retry label keeps its current
			// visibility.
			@Override
			public void onFailListener(Object result) {

			}
		};

		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.ACTIVITY_GETLIST, getActivity(), listener,
				new Object[] { start, length, isCache });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activities_fram, container,
				false);
		initRes(view);
		return view;
	}

	/**
	 * 查看更多监听
	 * 
	 */
	class OnActivitiesListViewMoreOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The offset comes from a static count on ActivitiesListView, not from this fragment's
			// own list instance.
			getData(ActivitiesListView.getActivityInfoListSize(), 20, false);
		}
	}

}
