/*
 * Makes one page per LinesClassInfo entry of a LinesClass. Each page is a new
 * LinesShowDetailFragment that receives its entry under the "info" argument and takes the entry's
 * name as its tab title.
 */
package com.ixvitro.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvira.api.bean.LinesClass;
import com.ixvitro.fragment.LinesShowDetailFragment;

import java.util.List;

public class LinesShowFragmentAdapter extends FragmentPagerAdapter{

	private int mCount;
	private List<LinesClass.LinesClassInfo> mLinesClassInfoList;
	
	public LinesShowFragmentAdapter(FragmentManager fm,LinesClass info) {
		super(fm);
		mLinesClassInfoList = info.getLinesClassInfoList();
		// The count is read once here, so getCount does not track later changes in the list's
		// size.
		mCount = mLinesClassInfoList.size();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		// The position indexes the same list that getPageTitle reads, so a page and its title
		// always come from the same entry.
		LinesClass.LinesClassInfo info = mLinesClassInfoList.get(position);
		fragment = new LinesShowDetailFragment();
		Bundle bundle = new Bundle();
		// The entry travels as a Serializable in the fragment's arguments rather than through a
		// setter, so the fragment gets its data from getArguments.
		bundle.putSerializable("info", info);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mLinesClassInfoList.get(position).getName();
	}

}
