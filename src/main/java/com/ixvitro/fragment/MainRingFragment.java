/*
 * Hosts a tabbed pager built from an IndexContent, plus a "more sort" panel that holds a
 * SortFragment and slides down over the content. The IndexContent comes from saved state first,
 * then from the arguments; with neither, a blank view is returned and nothing else is set up. The
 * panel view is kept in a static field so the static onMoreStorClick and getMoreStorContentLayout
 * can reach it from elsewhere. It is null after onDestroy, so those calls need a live instance.
 * Selecting another tab stops playback through PlayRingManager.
 */
package com.ixvitro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.IndexContent;
import com.ixvitro.adapter.RingFragmentAdapter;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

/**
 * 起默认作用的fragment
 */
public class MainRingFragment extends BaseFragment {
	private RingFragmentAdapter mAdapter;
	private RingViewPage mPager;
	private PageIndicator mIndicator;
	private IndexContent mIndexContent;
	/**
	 * Static and shared by every instance; the title bar is shown only when it is non-null at view
	 * creation.
	 */
	private static ContactInfo contactInfo;
	private LinearLayout mMoreStorLayout;
	private FrameLayout mTitleLayout;
	private SortFragment mSortFragment;
	
	/**
	 * Holds the panel of the most recently created view and is cleared in onDestroy.
	 */
	private  static FrameLayout mMoreStorContentLayout;
	/**
	 * Toggles the panel, then, whenever the toggle left it visible, marks the sort fragment as
	 * visible to the user.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onMoreStorClick();
			if(mMoreStorContentLayout.getVisibility() == View.VISIBLE)
				mSortFragment.setUserVisibleHint(true);
		}
	};
	
	/**
	 * replace swaps out any fragment already in the panel container, so recreating the view does
	 * not stack copies. commitAllowingStateLoss lets the commit go ahead even after state is
	 * saved, at the cost of losing it if state is later restored.
	 */
	private void addMoreStorContentLayout(){
		mSortFragment =  new SortFragment();
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.more_sort_content_layout, mSortFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	public static ContactInfo getContact(){
		return contactInfo;
	}
	
	public static FrameLayout getMoreStorContentLayout(){
		return mMoreStorContentLayout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults); 
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		// Inflated with no parent, so the layout's root parameters are not resolved against the
		// container.
		View layout = localInflater.inflate(R.layout.ring_fragment_fram, null);
		if (savedInstanceState != null) {
			mIndexContent =  (IndexContent) savedInstanceState.getSerializable("info");  
		} else {
			if (getArguments()==null){
				// With neither saved state nor arguments, the empty view skips all the setup
				// below, leaving the fields unset.
				return new View(getActivity());
			}
			mIndexContent =  (IndexContent) getArguments().getSerializable("info");  
		}
		
		mTitleLayout = (FrameLayout) layout.findViewById(R.id.title_layout);
		mMoreStorLayout = (LinearLayout) layout.findViewById(R.id.more_sort_layout);
		
		mMoreStorContentLayout = (FrameLayout) layout.findViewById(R.id.more_sort_content_layout);
		if(contactInfo == null){
			mTitleLayout.setVisibility(View.GONE);
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			View title_left = layout.findViewById(R.id.title_left);
			title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title's left button only queries the DownloadManager count; the result
					// is not used here.
					DownloadManager.getInstance().getDownloadingCount();
				}
			});
			title_left.setVisibility(View.VISIBLE);
			TextView title = (TextView) layout.findViewById(R.id.title_text);
			title.setText(R.string.ring);
		}
		mAdapter = new RingFragmentAdapter(getChildFragmentManager(),mIndexContent);
		mPager = (RingViewPage) layout.findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) layout.findViewById(R.id.indicator);
		mPager.setAdapter(mAdapter);
		// Every page is kept in memory, so tab switches do not rebuild the ring lists.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		mIndicator.setViewPager(mPager, 0);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Stops playback whenever a different tab is selected, so a ring from the previous
				// tab does not keep playing.
				PlayRingManager.stop();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mMoreStorLayout.setOnClickListener(moreClickListener);
		// Adds the panel's content on each view creation; the panel starts with whatever
		// visibility the layout gives it.
		addMoreStorContentLayout();
		return layout;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMoreStorContentLayout = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the check for saved state at the top of onCreateView can restore the same
		// content after recreation.
		outState.putSerializable("info", mIndexContent);
	}
	
	/**
	 * A hidden (GONE) panel slides in from one of its own heights above (-1) to its resting place
	 * (0) over 500 ms and becomes visible. Otherwise it slides from 0 to -1 and is set to GONE.
	 * Any state other than GONE, including INVISIBLE, takes the hide branch.
	 */
	public static void onMoreStorClick(){
		if(mMoreStorContentLayout.getVisibility() == View.GONE){
			final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
					Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
			animation.setDuration(500);
			mMoreStorContentLayout.startAnimation(animation);
			mMoreStorContentLayout.setVisibility(View.VISIBLE);
		} else {
			final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
			animation.setDuration(500);
			mMoreStorContentLayout.startAnimation(animation);
			mMoreStorContentLayout.setVisibility(View.GONE);
		}
	}
}
