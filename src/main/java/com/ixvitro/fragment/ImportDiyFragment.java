/*
 * Shows the user's own rings: local DIY files from RingManager merged with the server's
 * USER_RING_LIST, loaded on bind and on haul. The merged list is built partly before and partly
 * inside the async callback. The adapter is set in either callback, so local rings appear even if
 * the server call fails.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入自定义
 *
 * */
public class ImportDiyFragment extends BaseFragment {

	private RingListView mListView;
	/**
	 * Public static flag; in this document it is only ever set to false, from the other import
	 * fragments' onCreateView.
	 */
	public static boolean isImportDiyFragment=false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mListView = new RingListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener() {

			@Override
			public void onHaul() {
				// Start 0 and page size -1 are passed unchanged to the server task, on both haul
				// and bind.
				getData(0, -1);
			}
		});
		return mListView;
	}

	@Override
	public void bindDataToView() {

		super.bindDataToView();
		getData(0, -1);
	}

	public void getData(int start, int pageSize) {

		final List<Ring.RingInfo> list = new ArrayList<Ring.RingInfo>();
		final List<Ring.RingInfo> filelist = RingManager.getDiyList(getActivity());
		if (!ListUtil.isEmpty(filelist)) {
			for (int i=0;i<filelist.size();i++) {
				// Tags every local file entry with ring source 6 before the lists are merged.
				filelist.get(i).setRingSource(6);
			}
			list.addAll(filelist);
		}
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.USER_RING_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object obj) {
				Log.i("aaa", "ImportDiyFragment");
				Ring ring = (Ring) obj;
				List<Ring.RingInfo> serverlist = ring.getRingInfoList();
				if (!ListUtil.isEmpty(serverlist)) {
					// Server rings are inserted at index 0, so they come before the local files;
					// for example, local [a, b] plus server [x] gives [x, a, b].
					list.addAll(0, serverlist);
				} 
				setAdapter();
			}

			@Override
			public void onFailListener(Object obj) {
				setAdapter();
			}

			private void setAdapter() {
				mListView.setAdapter(list);
			}

		}, new Object[] { start, pageSize });
	}

}
