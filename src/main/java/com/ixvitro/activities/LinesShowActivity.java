/*
 * Screen that fetches the lines class list in the background and, on success, puts a
 * LinesShowFragment into R.id.content, passing the result as "info". When a started activity
 * returns result code 1, this screen passes the code and data to its own caller and closes, so a
 * pick made further down the chain travels straight back.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torvira.api.bean.LinesClass;
import com.ixvitro.fragment.LinesShowFragment;
import com.ixvitro.manager.AsyncTaskManager;
import com.ralveno.yilingFree.R;

public class LinesShowActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lines_show_fram);
		onBack();
		setTitle(getString(R.string.lines_show));
		getData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is forwarded; any other result leaves this screen open.
		if (resultCode == 1) {
			setResult(resultCode,data);
			finish();
		}
	};
	
	private void getData(){
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.LINES_CLASS_LIST, this, new AsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(Object result) {
				LinesClass info = (LinesClass) result;
				LinesShowFragment fragment = new LinesShowFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				fragment.setArguments(bundle);
				FragmentTransaction transaction=getSupportFragmentManager()
						.beginTransaction();
				// 替换 fragment布局中的结点
				transaction.replace(R.id.content, fragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// Allowing state loss lets the replace go through even if the task's callback
				// arrives after the activity state has been saved.
				transaction.commitAllowingStateLoss();
			}
			
			@Override
			public void onFailListener(Object result) {
			}
		}, 0,-1);
	}
}
