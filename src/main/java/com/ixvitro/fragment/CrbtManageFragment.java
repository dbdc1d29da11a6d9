/*
 * Shows ringtone entries in the same list view type as CrbtChangeFragment, but loading depends on
 * the user's state as reported by OrderManager.isPayInterim. Loads start when the fragment becomes
 * visible, on the haul gesture, from the footer, or on resume when the static isRefresh flag is
 * set. Users who fail the check are sent to the order flow instead. A response with more than one
 * entry whose caller is "0" is discarded and requested again, and invokeMethodCount caps these
 * retries until the view is destroyed.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.User;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserLimitManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.CrbtComparator;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.CrbtListView;
import com.ralveno.yilingFree.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrbtManageFragment extends BaseFragment {
	private CrbtListView mListView;

	private static Map<ContactInfo, Ring.RingInfo> mContactMap;
	private static Map<String, ContactInfo> mNumberMap;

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
		// Unlike the other list fragments, the first-visible hook loads nothing here;
		// setUserVisibleHint does the loading.
		super.bindDataToView();
	}

	/**
	 * Counts every getData call since the last onDestroyView, including footer taps and retries.
	 */
	private int invokeMethodCount;

	public void getData(final int start, final int length, final boolean cache,
			final boolean getPhoneNoUsingRing) {
		this.invokeMethodCount++;
		AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object result) {
				Ring ring = (Ring) result;
				List<Ring.RingInfo> infos = ring.getRingInfoList();
				if (!ListUtil.isEmpty(infos)) {
					try {
						Collections.sort(infos, new CrbtComparator());
					} catch (Exception e) {
					}
					int count = 0;
					for (Ring.RingInfo ringInfo : infos) {
						if (ringInfo.getCaller().equals("0")) {
							count++;
						}
					}
					// With a fresh count, a run of bad answers makes four requests: calls 1 to 3
					// each retry, and the fourth returns without retrying and leaves the list
					// unchanged.
					if (count > 1) {// 发生异常
						if (invokeMethodCount <= 3) {
							getData(start, length, cache, false);
						}
						return;
					}
					boolean isAppend = start != 0;
					// setUserVisibleHint can start a load before onCreateView has built the list,
					// so the adapter is only set when the list exists.
					if (mListView != null) {
						mListView.setAdapter(infos, isAppend, ring.getTotalCount());
					}
				}
			}

			@Override
			public void onFailListener(Object result) {
				AppManager.makeText(getActivity(),
						R.string.operate_fail_refresh);
			}
		};

		// Only getPhoneNoUsingRing and an empty string are sent. Start and length matter only for
		// choosing between replacing and adding rows, and for the retry.
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.CRBT_LIST, getActivity(), listener,
				new Object[] { getPhoneNoUsingRing, "" });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mListView = new CrbtListView(getActivity());
		mListView.setHaulListener(new BaseListView.HaulListener() {

			@Override
			public void onHaul() {
				User user = UserManager.getUser(getActivity());
				if (user != null && OrderManager.isPayInterim(user)) {
					getData(0, -1, true, true);
				} else {
					OrderManager.startOrder(getActivity(), 3);
				}
			}
		});
		mListView.setFooterListener(new BaseListView.FooterListener() {

			@Override
			public void onClick() {
				getData(mListView.getAdapterList().size(), 20, false, true);
			}
		});
		return mListView;
	}

	public static boolean isRefresh = false;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting the counter here gives the next view a full retry allowance.
		invokeMethodCount = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("aaa", "onResume");
		// The list loads first whatever the user's state. Visibility is then set from
		// isPayInterim; otherwise the list is hidden, UserLimitManager is called, and
		// OrderManager.check reloads once it reports finish.
		if (isRefresh && mIsCreated) {
			getData(0, -1, true, true);
			isRefresh = false;
			User user = UserManager.getUser(getActivity());
			if (user != null && OrderManager.isPayInterim(user)) {
				mListView.setVisibility(View.VISIBLE);
				Log.i("aaa", "View.VISIBLE");
			} else {
				mListView.setVisibility(View.GONE);
				UserLimitManager.limit(getActivity(), 9);
				Log.i("aaa", "CrbtManageFragment2");
				OrderManager.check(getActivity(), 7,
						new OrderManager.OrderCheckListener() {

							@Override
							public void onFinish() {
								getData(0, -1, true, true);
							}
						});
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every visible event, not only the first, and may run before onCreateView.
		if (isVisibleToUser) {
			User user = UserManager.getUser(getActivity());
			if (user != null && OrderManager.isPayInterim(user)) {
				getData(0, -1, true, true);
			} else {
				OrderManager.startOrder(getActivity(), 3);
			}
		}
	}

}
