/*
 * Supplies a two-page pager of ActivitiesDataFragment pages that all share one ActivityInfo, with
 * tab titles taken from string resources. Each call to getItem builds a new fragment.
 */
package com.ixvitro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvira.api.bean.ActivityInfo;
import com.ixvitro.fragment.ActivitiesDataFragment;
import com.ralveno.yilingFree.R;

public class ActivitiesRingFragmentAdapter extends FragmentPagerAdapter{

	private Context mContext;
	/**
	 * Fixed at two pages, matching the two positions that getItem and getPageTitle handle.
	 */
	private int mCount=2;
	
	private ActivityInfo mInfo;
	
	public ActivitiesRingFragmentAdapter(Context context,FragmentManager fm,ActivityInfo info) {
		super(fm);
		mContext = context;
		
		mInfo = info;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// Page 0 passes 1 and page 1 passes 0 as the first constructor argument, so the tab
			// order runs opposite to that number. Positions other than 0 and 1 yield a null
			// fragment and an empty title.
			fragment = new ActivitiesDataFragment(1, mInfo);
			break;
		case 1:
			fragment = new ActivitiesDataFragment(0, mInfo);
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title="";
		switch (position) {
		case 0:
			title = mContext.getString(R.string.newest);
			break;
		case 1:
			title = mContext.getString(R.string.hottest);
			break;
		default:
			break;
		}
		return title;
	}

}
