/*
 * Builds the import pager: a downloaded page and a local page, plus a third absolute-music page
 * when created with mode 3. The page count is decided once in the constructor, and getItem creates
 * a new fragment on each call.
 */
package com.ixvitro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvitro.fragment.BaseFragment;
import com.ixvitro.fragment.ImportAbsoluteMusicFragment;
import com.ixvitro.fragment.ImportDownloadedFrament;
import com.ixvitro.fragment.ImportLocalFragment;
import com.ralveno.yilingFree.R;

public class ImportFragmentAdapter extends FragmentPagerAdapter{

	private Context mContext;
	/**
	 * Page count, 2 by default; only mode 3 changes it.
	 */
	private int COUNT=2;
	
	public ImportFragmentAdapter(Context context,FragmentManager fm,int mMode) {
		super(fm);
		mContext = context;
		// For example, mMode 3 sets COUNT to 3, so positions 0 to 2 are shown and the third is
		// ImportAbsoluteMusicFragment; mMode 1 leaves two pages.
		if (mMode==3) {
			COUNT = 3;
		}
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new ImportDownloadedFrament();
			break;
		case 1:
			fragment = new ImportLocalFragment();
			break;
		case 2:
			fragment = new ImportAbsoluteMusicFragment();
			break;
		case 3:
			fragment = new ImportAbsoluteMusicFragment();
			break;
		default:
			// Positions with no case return a null fragment.
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow getItem's positions; positions with no case get an empty string.
		String title="";
		switch (position) {
		case 0:
			title = mContext.getString(R.string.downloaded);
			break;
		case 1:
			title = mContext.getString(R.string.local);
			break;
		case 2:
			title = mContext.getString(R.string.absolute_music);
			break;
		case 3:
			title = mContext.getString(R.string.absolute_music);
			break;
		default:
			break;
		}
		return title;
	}
	
}
