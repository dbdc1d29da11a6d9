/*
 * Shows the invite-friends screen as tabbed pages. The layout is inflated through a LayoutInflater
 * cloned with a ContextThemeWrapper, so its views pick up the Theme_PageIndicatorDefaults style
 * without changing the activity's theme. Every page stays alive off screen, and the indicator
 * starts on the first tab.
 */
package com.ixvitro.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.ixvitro.adapter.InviteFriendsAdapter;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

public class InviteFriendsActivity extends BaseActivity {

    public static final int ADDRESS_BOOK = 1;
    public static final int SINA = 2;
    private InviteFriendsAdapter mAdapter;
    private PageIndicator mIndicator;
    private RingViewPage mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context cont = new ContextThemeWrapper(mContext, R.style.Theme_PageIndicatorDefaults);
        // With a null parent the root view's own layout_ attributes are not applied;
        // setContentView(View) gives it full-size layout params instead.
        setContentView(LayoutInflater.from(mContext).cloneInContext(cont).inflate(R.layout.invite_friends_fram, null));
        onBack();
        setTitle(getString(R.string.invite_friends_play));
        mAdapter = new InviteFriendsAdapter(mContext, getSupportFragmentManager());
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPager = (RingViewPage) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(mAdapter.getCount());
        mIndicator.setViewPager(mPager, 0);
    }
}
