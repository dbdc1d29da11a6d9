/*
 * Lists rings from the RING_LIST task in a RingListView, loading the first page of 20 both when
 * bound and when the list is hauled. Creating the view clears ImportDiyFragment's static flag.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;

/**
 *  导入 绝对音乐
 *
 * */
public class ImportAbsoluteMusicFragment extends BaseFragment {

	private RingListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		ImportDiyFragment.isImportDiyFragment=false;
		mListView = new RingListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener() {

			@Override
			public void onHaul() {
				// Haul always reloads from start 0, so it replaces the list rather than appending
				// to it.
				getData(0, 20, true);
			}
		});
		return mListView;
	}

	@Override
	public void bindDataToView() {
		super.bindDataToView();

		getData(0, 20, true);
	}

	public void getData(final int start, int pageSize, final boolean showProgress) {

		mListView.loadProgress(true);
		// The task receives "-3", start, pageSize and showProgress in that order; the progress
		// indicator is turned off in both callbacks.
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.RING_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object obj) {
				Log.i("aaa", "ImportAbsoluteMusicFragment");
				Ring ring = (Ring) obj;
				mListView.loadProgress(false);
				// Start 0 means a fresh load that replaces the adapter contents; any other start
				// is passed as a load-more together with the total count.
				boolean isLoadMore = start != 0;
				mListView.setAdapter(ring.getRingInfoList(), isLoadMore, ring.getTotalCount());
			}

			@Override
			public void onFailListener(Object obj) {
				mListView.loadProgress(false);
			}

		}, new Object[] { "-3", start, pageSize, showProgress });
	}

}
