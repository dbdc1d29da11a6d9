/*
 * Shows a paged list for the LinesClassInfo passed in the arguments under "info". bindDataToView
 * and a pull ("haul") both request the first 20 items from offset 0. A footer click asks for 20
 * more, starting at the number of items the adapter already holds. A failed request changes
 * nothing on screen.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.Lines;
import com.torvira.api.bean.LinesClass;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.LinesShowListView;

public class LinesShowDetailFragment extends BaseFragment {
	private LinesShowListView mListView;
	
	private LinesClass.LinesClassInfo mInfo;

	/**
	 * setAdapter receives true as its second argument exactly when start is non-zero. For example,
	 * with 40 items loaded the footer requests start 40 and count 20 and passes true, while a
	 * first load or reload passes false. The reported total count is passed along too.
	 */
	private void getData(final int start,final int count,final boolean refresh){
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.LINES_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(Object result) {
				Lines lines = (Lines) result;
				mListView.setAdapter(lines.getLinesInfoList(), 0!=start , lines.getTotalCount());
			}
			@Override
			public void onFailListener(Object result) {
				
			}
		}, mInfo.getCid(),start,count);
	}
	
	public void bindDataToView() {
		super.bindDataToView();
		getData(0, 20,true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires an arguments bundle holding a serializable LinesClassInfo under "info"; its cid
		// selects which list is requested.
		mInfo = (LinesClass.LinesClassInfo) getArguments().getSerializable("info");
		mListView = new LinesShowListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener() {
			@Override
			public void onHaul() {
				getData(0,20,true);
			}
		});
		mListView.setFooterListener(new BaseListView.FooterListener() {
			@Override
			public void onClick() {
				getData(mListView.getAdapterList().size(), 20,false);
			}
		});
		return mListView;
	}
}
