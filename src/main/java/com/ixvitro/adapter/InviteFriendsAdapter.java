/*
 * Two-page pager for inviting friends: an address-book page and a scan page, each built new on
 * request and titled from string resources.
 */
package com.ixvitro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvitro.fragment.InviteContactFragment;
import com.ixvitro.fragment.InviteRichScanFragment;
import com.ralveno.yilingFree.R;

public class InviteFriendsAdapter extends FragmentPagerAdapter{

	private Context mContext;
	
	/**
	 * Must match the cases in getItem and getPageTitle; a higher count would reach the default
	 * branches and return null fragments.
	 */
	private static final int COUNT =2;
	
	public InviteFriendsAdapter(Context context,FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new InviteContactFragment();
			break;
		case 1:
			fragment = new InviteRichScanFragment();
			break;
		default:
			// Positions outside 0 and 1 return a null fragment.
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions with no case get an empty title.
		String title="";
		switch (position) {
		case 0:
			title = mContext.getString(R.string.address_book);
			break;
		case 1:
			title = mContext.getString(R.string.richscan);
			break;
		default:
			break;
		}
		return title;
	}

}
