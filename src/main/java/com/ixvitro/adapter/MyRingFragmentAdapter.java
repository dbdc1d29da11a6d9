/*
 * Three-page pager of the user's rings: two MyDownloadFragment pages that differ only in their
 * "action" argument, then a MyDiyFragment page. Each fragment is created on the first request for
 * its position and cached in a field, so later calls return the same instance.
 */
package com.ixvitro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvitro.fragment.BaseFragment;
import com.ixvitro.fragment.MyDiyFragment;
import com.ixvitro.fragment.MyDownloadFragment;
import com.ralveno.yilingFree.R;

public class MyRingFragmentAdapter extends FragmentPagerAdapter {
	private MyDiyFragment mMyDiyFragment;
	/**
	 * Two instances of the same class: the Nsky one is created with action 5 and the Web one with
	 * action 6.
	 */
	private MyDownloadFragment mMyDownloadFragmentNsky;
	private MyDownloadFragment mMyDownloadFragmentWeb;

	private Context mContext;

	private static final int COUNT = 3;

	public MyRingFragmentAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		// A new Bundle is made on every call but used only when a download page is first created;
		// cached pages keep their original arguments.
		Bundle bundle = new Bundle();
		switch (position) {
		case 0:
			// Position 0 is the action 6 page and position 1 the action 5 page.
			if (mMyDownloadFragmentWeb == null) {
				mMyDownloadFragmentWeb = new MyDownloadFragment();
				bundle.putInt("action", 6);
				mMyDownloadFragmentWeb.setArguments(bundle);
			}
			fragment = mMyDownloadFragmentWeb;
			break;

		case 1:
			if (mMyDownloadFragmentNsky == null) {
				mMyDownloadFragmentNsky = new MyDownloadFragment();
				bundle.putInt("action", 5);
				mMyDownloadFragmentNsky.setArguments(bundle);
			}
			fragment = mMyDownloadFragmentNsky;
			break;
		case 2:
			// The DIY page is created without arguments.
			if (mMyDiyFragment == null)
				mMyDiyFragment = new MyDiyFragment();
			fragment = mMyDiyFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow getItem's positions; unknown positions get an empty string.
		String title = "";
		switch (position) {
		case 0:
			title = mContext.getString(R.string.mp3_no_make);
			break;
		case 1:
			title = mContext.getString(R.string.ring_of_download);
			break;
		case 2:
			title = mContext.getString(R.string.diy_ring);
			break;
		default:
			break;
		}
		return title;
	}

}
