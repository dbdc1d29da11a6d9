/*
 * Hosts a CrbtChangeFragment in the content container and keeps the "type" intent extra in a
 * static field, so other code can read it through getType while the activity exists. The field
 * returns to Type.NONE in onDestroy.
 */
package com.ixvitro.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvitro.fragment.CrbtChangeFragment;
import com.ralveno.yilingFree.R;

public class CrbtManageActivity extends BaseActivity {

	/**
	 * Static, so its value is shared across instances: opening a second instance overwrites it,
	 * and destroying any instance resets it.
	 */
	private static int mType;

	public static int getType() {
		return mType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_fram);
		// A missing extra falls back to Type.NONE.
		mType = getIntent().getIntExtra("type", Type.NONE);
		onBack();
		setTitle(getString(R.string.crbt_manage));
		CrbtChangeFragment detailFragment = new CrbtChangeFragment();
		detailFragment.setUserVisibleHint(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content, detailFragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mType = Type.NONE;
	}

	public class Type {
		public static final int NONE = 0;
		public static final int CHANGE = 1;
	}

}
