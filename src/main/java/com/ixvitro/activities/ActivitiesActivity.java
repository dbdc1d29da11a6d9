package com.ixvitro.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixvitro.fragment.ActivitiesFragment;
import com.ralveno.yilingFree.R;

/**
 * 活动列表
 */
public class ActivitiesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_fram);
		onBack();
		setTitle(getString(R.string.activities));
		// replace swaps out any fragment restored into R.id.content after recreation, so only one
		// list is ever shown.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, new ActivitiesFragment());
		ft.commit();
	}
}
