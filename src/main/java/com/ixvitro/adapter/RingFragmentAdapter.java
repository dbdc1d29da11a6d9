/*
 * Builds pages from IndexContent entries: each entry's type picks the fragment class, and its name
 * becomes the tab title. The page count is fixed when the adapter is built, and getItem creates a
 * new fragment on each call.
 */
package com.ixvitro.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torvira.api.bean.IndexContent;
import com.ixvitro.fragment.RingFragment;
import com.ixvitro.fragment.SortFragment;
import com.ixvitro.fragment.ThemeFragment;
import com.ixvitro.fragment.TopFragment;

import java.util.List;

public class RingFragmentAdapter extends FragmentPagerAdapter {

	private List<IndexContent.IndexContentInfo> mIndexContentInfoList;

	private int mCount;

	public RingFragmentAdapter(FragmentManager fm,
			IndexContent indexContentClass) {
		super(fm);
		mIndexContentInfoList = indexContentClass.getIndexInfoList();
		// The count is read once here, so getCount does not follow later changes in the list's
		// size.
		mCount = mIndexContentInfoList.size();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		// Indexes the same list as getPageTitle, so each page lines up with its title.
		IndexContent.IndexContentInfo info = mIndexContentInfoList
				.get(position);
		// Types other than 1 to 4 get an empty page, as the pager does not accept a null fragment.
		switch (info.getType()) {
		// Types 1 to 3 get fragments with no arguments.
		case 1:
			fragment = new ThemeFragment();
			break;
		case 2:
			fragment = new TopFragment();
			break;
		case 3:
			fragment = new SortFragment();
			break;
		case 4:
			fragment = new RingFragment();
			Bundle bundle = new Bundle();
			// Only type 4 gets an argument: the entry's info string under "id".
			bundle.putString("id", info.getInfo());
			fragment.setArguments(bundle);
			break;

		default:
			fragment = new Fragment();
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mIndexContentInfoList.get(position).getName();
	}

}
