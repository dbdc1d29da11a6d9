/*
 * Shows one contact's ring settings, taking the ContactInfo from the "info" extra and passing it
 * on to a DefaultRingFragment. The title's right button deletes the contact after a confirm
 * dialog; success returns RESULT_OK and closes the screen. Results for the three ring-change
 * request codes are passed on to the fragment.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.utils.Constant;
import com.ralveno.yilingFree.R;

public class FriendActivity extends BaseActivity {

	private Button mDelView;

	private ContactInfo mInfo;

	private DefaultRingFragment mFragment;

	private View.OnClickListener onDelViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String msg = mContext.getString(R.string.delContact, mInfo.getName());
			DialogUtil.affirmDialog(mContext, msg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The screen closes with RESULT_OK only when the delete reports success;
					// otherwise it stays open.
					if (ContactsManager.deleteContactByLoc(mContext, mInfo.get_id())) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are passed on; canceled ones are dropped.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.RequestCode.CHANGE_CRBT_CODE:
			case Constant.RequestCode.CHANGE_CALL_RING_CODE:
			case Constant.RequestCode.CHANGE_SMS_RING_CODE:
				// Passed on only while the fragment exists and is visible; otherwise the result is
				// ignored.
				if (mFragment != null && mFragment.isVisible()) {
					mFragment.onActivityResult(requestCode, resultCode, data);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_fram);
		mInfo = (ContactInfo) getIntent().getSerializableExtra("info");
		onBack();
		setTitle(mInfo.getName());
		mDelView = (Button) findViewById(R.id.title_right);
		mDelView.setText(mContext.getString(R.string.delete));
		mDelView.setOnClickListener(onDelViewClickListener);
		mDelView.setVisibility(View.VISIBLE);
		mFragment = new DefaultRingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mInfo);
		mFragment.setArguments(bundle);
		mFragment.setUserVisibleHint(true);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.content, mFragment);
		ft.commit();
	}
}
