/*
 * Hosts tabbed ring pages: a RingViewPage filled by MyRingFragmentAdapter with child fragments and
 * driven by a TabPageIndicator. The page that opens first is chosen at construction. The selected
 * page is tracked so other code can read it through getViewPagePosition, and switching pages stops
 * ring playback.
 */
package com.ixvitro.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitro.adapter.MyRingFragmentAdapter;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

public class MyRingFragment extends BaseFragment {

	private MyRingFragmentAdapter mAdapter;
	private PageIndicator mIndicator;
	private RingViewPage mPager;
	/**
	 * Page the indicator selects when the view is built; it stays 1 unless the second constructor
	 * passes another index.
	 */
	private int mViewPagerIndex = 1;
	/**
	 * Set only in onPageSelected, so it reads 0 until the first page change, even when the pager
	 * opened on another page.
	 */
	private int position;

	public MyRingFragment() {
		super();
	}

	public MyRingFragment(int viewPageInex) {
		super();
		mViewPagerIndex = viewPageInex;
	}
	
	public RingViewPage getViewPage(){
		return mPager;
	}
	
	public int getViewPagePosition(){
		return position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is cloned with the indicator theme so the tab styles resolve inside this
		// layout.
		View view = inflater
				.cloneInContext(
						new ContextThemeWrapper(getActivity(),
								R.style.Theme_PageIndicatorDefaults)).inflate(
						R.layout.my_ring_fram, null);
		mAdapter = new MyRingFragmentAdapter(getActivity(),getChildFragmentManager());
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mPager = (RingViewPage) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The limit equals the page count, so every page stays alive while the user swipes.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		mIndicator.setViewPager(mPager, mViewPagerIndex);
		// The listener goes on the indicator because the indicator is now attached to the pager.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int selected) {
				position = selected;
				PlayRingManager.stop();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		return view;
	}

}
