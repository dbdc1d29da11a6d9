/*
 * Shows the user's DIY rings by merging a ring list from the server with a locally stored list and
 * handing the result to a RingListView. Each load goes through getData, which reads the local list
 * first, then fetches the server list asynchronously and builds the merged list in the callback. A
 * load runs on resume, when the page becomes visible, after an OK activity result that carries
 * data, and on pull-down through the haul listener.
 */
package com.ixvitro.fragment;

import android.content.Intent;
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

public class MyDiyFragment extends BaseFragment
{
	private RingListView mListView;
	public static boolean isRefresh = false;

	@Override
	public void bindDataToView()
	{
		super.bindDataToView();
		getData(0, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mListView = new RingListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener()
		{
			@Override
			public void onHaul()
			{
				getData(0, -1);
			}
		});
		return mListView;
	}

	public void getData(final int start, final int length)
	{
		// Filled only inside the success callback, so a failed request sets an empty list on the
		// view.
		final List<Object> list = new ArrayList<Object>();
		// Read on the calling thread before the request starts; the callback later edits this same
		// list object.
		final List<Ring.RingInfo> diyList = RingManager.getDiyList(getActivity());
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.USER_RING_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener()
		{
			@Override
			public void onSuccessListener(Object object)
			{
				Log.i("aaa", "MyDiyFragment");
				final Ring mRing = (Ring) object;
				final List<Ring.RingInfo> mList = mRing.getRingInfoList();
				//去重的逻辑，先用服务器数据，在用本地的数据
				if (!ListUtil.isEmpty(mList) && !ListUtil.isEmpty(diyList))
				{
				    // Removes from the local list each entry whose track equals a server entry's
				    // track, so the server copy wins. After a removal, j is stepped back so the
				    // element that shifted into slot j is not skipped. Example: server [A, B] and
				    // local [B, C] leave local as [C].
				    for (int i = 0; i<mList.size(); i++)
                    {
				        String name = mList.get(i).getTrack();
				        Log.e("tag", "name="+name);
				        for (int j = 0; j<diyList.size() ;j++ )
                        {
				            String nameLocal = diyList.get(j).getTrack();
				            Log.e("tag", "nameLocal="+nameLocal);
				            if (name != null && nameLocal != null && name.equals(nameLocal))
                            {
				               diyList.remove(j);
				               j--;
                            }
                        }
                    }
				}
				if (!ListUtil.isEmpty(diyList))
				{
					// Both inserts go to index 0, so adding the server list second puts it in
					// front: the example above ends as [A, B, C].
					list.addAll(0, diyList);
				}
				if (!ListUtil.isEmpty(mList))
				{
					list.addAll(0, mList);
				}
				setAdapter();
			}

			@Override
			public void onFailListener(Object object)
			{
				setAdapter();
			}

			private void setAdapter()
			{
				if (mListView != null) {
					mListView.setAdapter(list);
				}
			}
		}, new Object[] { start, length });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so only a successful result that carries data triggers a
		// reload.
		if (-1 == resultCode && data != null)
		{
			bindDataToView();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		bindDataToView();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			bindDataToView();
		}
	}
}
