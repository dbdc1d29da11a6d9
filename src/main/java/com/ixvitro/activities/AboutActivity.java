/*
 * Shows the about screen: the app version, an update hint based on the stored check-in record, and
 * a tappable row that starts the update flow. If no check-in record is stored when the row is
 * tapped, it fetches one first and reports the result to the user.
 */
package com.ixvitro.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Checkin;
import com.torvira.comm.BaseCommon;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.R;

public class AboutActivity extends BaseActivity {

	private TextView		tv_current_version, tv_update_hint;
	private LinearLayout	ll_update_version;

	private void initView() {
		onBack();
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(R.string.aboutTitle);
		textView.setVisibility(View.VISIBLE);

		/* 当前版本 */
		tv_current_version = (TextView) findViewById(R.id.tv_current_version);
		tv_current_version.setText(BaseCommon.INSTANCE.getVersion(this));

		/* 更新提示 */
		tv_update_hint = (TextView) findViewById(R.id.tv_update_hint);
		// The no-update text is set first, so the hint is never blank. It is replaced only when a
		// stored check-in has a non-empty update field.
		tv_update_hint.setText("无更新");
		Checkin checkin = UserManager.getCheckin(this);
		if (checkin != null && !TextUtils.isEmpty(checkin.getUpdate())) {// 有新版本
			tv_update_hint.setText("点击更新");
		}

		ll_update_version = (LinearLayout) findViewById(R.id.ll_update_version);
		ll_update_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check-in is read again at tap time rather than reusing the value captured
				// when the view was set up.
				Checkin checkin = UserManager.getCheckin(AboutActivity.this);
				if (checkin != null) {
					// A stored check-in goes straight to checkUpdate, even when its update field
					// is empty.
					AppManager.checkUpdate(AboutActivity.this, checkin);
				} else {
					// With no stored check-in, the CHECKIN task runs, and the user sees a retry
					// message if it fails.
					AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CHECKIN, AboutActivity.this, new AsyncTaskManager.AsyncTaskListener() {

										@Override
										public void onFailListener(Object info) {
											AppManager.makeText(AboutActivity.this, "最新版本获取失败，请重试！");
										}

										@Override
										public void onSuccessListener(Object info) {
											Checkin checkin = (Checkin) info;
											// An empty update field in the fetched check-in means
											// the user is told they are on the latest version;
											// otherwise the fetched record goes to checkUpdate.
											if (TextUtils.isEmpty(checkin.getUpdate())) {
												AppManager.makeText(AboutActivity.this, "已是最新版本");
											} else {
												AppManager.checkUpdate(AboutActivity.this, checkin);
											}
										}
									}, false);
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up views from it.
		setContentView(R.layout.about_act);
		initView();
	}
}
