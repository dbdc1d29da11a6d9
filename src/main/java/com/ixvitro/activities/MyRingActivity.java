package com.ixvitro.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixvitro.fragment.MyRingFragment;
import com.ralveno.yilingFree.R;

/**
 * 我的铃声（下载、DIY），extra "id" 为打开时的页签
 */
public class MyRingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_fram);
		onBack();
		setTitle(getString(R.string.my_ring));
		// Tab index from the ID_KEY extra; 0 when the extra is absent.
		MyRingFragment fragment = new MyRingFragment(getIntent().getIntExtra(ID_KEY, 0));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, fragment);
		ft.commit();
	}
}
