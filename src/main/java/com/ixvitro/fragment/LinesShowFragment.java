/*
 * Hosts a tabbed pager over the LinesClass passed in the arguments under "info". The inflater is
 * cloned with the page-indicator theme so the tab indicator in the layout picks up its styles. The
 * adapter uses the child fragment manager, so page fragments are nested inside this one.
 */
package com.ixvitro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvira.api.bean.LinesClass;
import com.ixvitro.adapter.LinesShowFragmentAdapter;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

public class LinesShowFragment extends BaseFragment{
	private PageIndicator mIndicator;
	private RingViewPage mPager;
	private LinesShowFragmentAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinesClass info = (LinesClass) getArguments().getSerializable("info");
		Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults); 
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		View layout = localInflater.inflate(R.layout.lines_show_fragment_fram, container, false);
		mAdapter = new LinesShowFragmentAdapter(getChildFragmentManager(),info);
		mPager = (RingViewPage) layout.findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) layout.findViewById(R.id.indicator);
		mPager.setAdapter(mAdapter);
		// The limit equals the page count, so every page stays alive and switching tabs does not
		// recreate them.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		// Links the indicator to the pager and selects index 1, the second tab, at the start.
		mIndicator.setViewPager(mPager, 1);
		return layout;
	}
}
