/*
 * Three-page pager for personal ring settings: contact rings, the default ring and CRBT
 * management. Each page fragment is created on the first request for its position and kept in a
 * field, so later getItem calls for that position return the same instance.
 */
package com.ixvitro.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.fragment.ContactFragment;
import com.ixvitro.fragment.CrbtManageFragment;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ralveno.yilingFree.R;

public class MeFragmentAdapter extends FragmentPagerAdapter{
	
	private Context mContext;
	private static final int COUNT=3;
	/**
	 * Cached page instances, each null until getItem first asks for its position.
	 */
	private ContactFragment mContactFragment;
	private CrbtManageFragment mCrbtManageFragment;
	private DefaultRingFragment mDefaultRingFragment;
	public MeFragmentAdapter(Context context,FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		switch (position) {
		case 0:
			if (null == mContactFragment) {
				mContactFragment = new ContactFragment();
			}
			fragment = mContactFragment;
			break;
		case 1:
			if (null == mDefaultRingFragment) {
				mDefaultRingFragment = new DefaultRingFragment();
				// Arguments are attached only on first creation: a freshly constructed ContactInfo
				// under "info". Later calls return the cached instance without setting arguments
				// again.
				fragment = mDefaultRingFragment;
				
				Bundle bundle = new Bundle();
				ContactInfo info = new ContactInfo();
				bundle.putSerializable("info", info);
				fragment.setArguments(bundle);
			}else
				fragment = mDefaultRingFragment;
			break;
		case 2:
			if (null == mCrbtManageFragment) {
				mCrbtManageFragment = new CrbtManageFragment();
			}
			fragment = mCrbtManageFragment;
			break;
		default:
			// Other positions return a null fragment.
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow getItem's order; unknown positions get an empty string.
		String title="";
		switch (position) {
		case 0:
			title = mContext.getString(R.string.contact_ring);
			break;
		case 1:
			title = mContext.getString(R.string.default_ring);
			break;
		case 2:
			title = mContext.getString(R.string.crbt_manage);
			break;
		default:
			break;
		}
		return title;
	}

}
