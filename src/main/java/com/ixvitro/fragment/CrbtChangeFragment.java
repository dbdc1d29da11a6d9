/*
 * Lists the user's ringtone entries, sorted with CrbtComparator, in a list view that reloads on
 * its haul gesture and asks for more from its footer. Loading starts from the base class's
 * first-visible hook. The two static maps, contact to ring and number to contact, are created
 * lazily and shared across the process; this class never fills them.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.Ring;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.utils.CrbtComparator;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.CrbtListView;
import com.ralveno.yilingFree.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrbtChangeFragment extends BaseFragment {
	private CrbtListView mListView;

	private static Map<ContactInfo, Ring.RingInfo> mContactMap;
	private static Map<String, ContactInfo> mNumberMap;

	/**
	 * Created on the first call, and every later call returns the same instance, so entries
	 * persist between fragment instances.
	 */
	public static Map<ContactInfo, Ring.RingInfo> getContactMap() {
		if (mContactMap == null) {
			mContactMap = new HashMap<ContactInfo, Ring.RingInfo>();
		}
		return mContactMap;
	}

	public static Map<String, ContactInfo> getNumberMap() {
		if (mNumberMap == null) {
			mNumberMap = new HashMap<String, ContactInfo>();
		}
		return mNumberMap;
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
				List<Ring.RingInfo> infos = ring.getRingInfoList();
				// An empty result leaves the current rows as they are.
				if (!ListUtil.isEmpty(infos)) {
					// A comparator exception is swallowed so the rows are still shown.
					try {
						Collections.sort(infos, new CrbtComparator());
					} catch (Exception e) {
					}
					// Start decides only whether rows are replaced or added, since the request
					// below does not carry start or length.
					boolean isAppend = start != 0;
					mListView.setAdapter(infos, isAppend, ring.getTotalCount());
				}
			}

			@Override
			public void onFailListener(Object result) {
				AppManager.makeText(getActivity(),
						R.string.operate_fail_refresh);
			}
		};

		// Only a true flag and an empty string are sent, so every load, including footer taps,
		// asks for the same data.
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.CRBT_LIST, getActivity(), listener,
				new Object[] { true, "" });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListView = new CrbtListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener() {

			@Override
			public void onHaul() {
				getData(0, 20, true);
			}
		});
		mListView.setFooterListener(new BaseListView.FooterListener() {

			@Override
			public void onClick() {
				getData(mListView.getAdapterList().size(), 20, false);
			}
		});
		return mListView;
	}

}
