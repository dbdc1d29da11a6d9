/*
 * Shows a help screen where a WebView loads the app's help page and, one second after each page
 * load finishes, reveals an unsubscribe button. The stored phone number is read once in onCreate
 * and decides how that button behaves. A click with a number runs async task 33 with it, then
 * rereads the cached user and, from its order state, shows a prompt or a confirmation that opens
 * UnsubcribeActivity. initView must run before initWebView, which uses the WebView that initView
 * looks up.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.User;
import com.torvira.comm.APNMgr;
import com.ixvitro.ApplicationContext;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.utils.LogUtil;
import com.ixvitro.views.WorkspaceView;
import com.ralveno.yilingFree.R;

public class HelpActivity extends BaseActivity implements OnClickListener {

	private WorkspaceView workspace;

	private WebView mWebView;
	private TextView tv_unsubscribe;
	private String phone;

	/**
	 * Builds four wrap-content image pages from the start_1 to start_4 drawables and appends them
	 * to workspace in that order; all four share one LayoutParams instance.
	 */
	private void initIcons() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(params);
		img.setImageResource(R.drawable.start_1);
		ImageView img2 = new ImageView(mContext);
		img2.setLayoutParams(params);
		img2.setImageResource(R.drawable.start_2);
		ImageView img3 = new ImageView(mContext);
		img3.setLayoutParams(params);
		img3.setImageResource(R.drawable.start_3);
		ImageView img4 = new ImageView(mContext);
		img4.setLayoutParams(params);
		img4.setImageResource(R.drawable.start_4);
		workspace.addView(img);
		workspace.addView(img2);
		workspace.addView(img3);
		workspace.addView(img4);
	}

	private void initView() {
		onBack();
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(R.string.helpTitle);
		tv.setVisibility(View.VISIBLE);

		tv_unsubscribe = (TextView) findViewById(R.id.tv_unsubscribe);
		// The cached user is read here only for the button's initial state; the click handler
		// reads it again after the task succeeds.
		User user = UserManager.getUser(this);
		if (user != null) {
			LogUtil.e("user.getOrderendtime()=" + user.getOrderendtime());
		}
		// The button is drawn selected when an order end time exists or no phone number is stored.
		// A missing user counts as having no order end time.
		if ((user != null && user.getOrderendtime() > 0) || TextUtils.isEmpty(phone)) {
			tv_unsubscribe.setSelected(true);
		}
		// When AppManager.isDianXin() is true the button shows the unsubcribe_vip label instead of
		// the layout's text.
		if (AppManager.isDianXin()) {
			tv_unsubscribe.setText(R.string.unsubcribe_vip);
		}
		tv_unsubscribe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// phone holds the value read in onCreate, so a number stored later is not seen
				// until the activity is created again.
				if (TextUtils.isEmpty(phone)) {
					DialogUtil.promptDialog(HelpActivity.this,
							getString(R.string.dialog_title),
							getString(R.string.unsubscribe_no_login),
							R.string.yes);
					return;
				} else {
					AsyncTaskManager taskManager = AsyncTaskManager
							.getInstance();
					// Task id 33 runs with the phone number as its only argument, and the listener
					// below handles its outcome.
					taskManager.executeTask(
							33,
							HelpActivity.this,
							new AsyncTaskManager.AsyncTaskListener() {

								@Override
								public void onSuccessListener(Object result) {
									User user = UserManager
											.getUser(HelpActivity.this);
									// The refresh flag is set on every success, even when the
									// cached user turns out to be missing.
									ApplicationContext.isNeedUpdateUserState = true;
									if (user == null) {
										DialogUtil
												.promptDialog(
														HelpActivity.this,
														getString(R.string.dialog_title),
														getString(R.string.unsubscribe_no_login),
														R.string.yes);
									} else {
										// Checks run in order, and the first one that fails shows
										// its prompt and returns. Under isDianXin, a user failing
										// isChangXiangVIP is refused. Then a user not in a pay
										// interim, or whose order end time is 0, is refused.
										if (AppManager.isDianXin()
												&& !OrderManager
														.isChangXiangVIP(user)) {
											DialogUtil
													.promptDialog(
															HelpActivity.this,
															getString(R.string.dialog_title),
															getString(R.string.unsubscribe_no_vip),
															R.string.yes);
											return;
										}
										if (!OrderManager.isPayInterim(user)
												|| user.getOrderendtime() == 0) {
											DialogUtil
													.promptDialog(
															HelpActivity.this,
															getString(R.string.dialog_title),
															getString(R.string.unsubscribe_no_vip),
															R.string.yes);
											return;
										} else {
											// Only a user passing isCanUnSubcribe gets the
											// confirmation, and confirming opens
											// UnsubcribeActivity.
											if (OrderManager
													.isCanUnSubcribe(user)) {
												DialogUtil
														.affirmDialog(
																HelpActivity.this,
																getString(R.string.dialog_title),
																getString(R.string.unsubscribe_ask),
																new OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		Intent i = new Intent(
																				HelpActivity.this,
																				UnsubcribeActivity.class);
																		startActivity(i);
																	}
																});
											} else {
												// The refusal fills the unsubscribe_no format with
												// the due-time text that OrderManager derives from
												// orderendtime.
												DialogUtil
														.promptDialog(
																HelpActivity.this,
																getString(R.string.dialog_title),
																String.format(getString(R.string.unsubscribe_no), OrderManager.getDueTimeNoText(user.getOrderendtime())),
																R.string.yes);
												return;
											}
										}
									}
								}

								@Override
								public void onFailListener(Object result) {
								}
							}, new Object[] { phone });
				}

			}
		});
		// Looked up here because initWebView, called next from onCreate, dereferences mWebView.
		mWebView = (WebView) findViewById(R.id.webview);

	}

	private void initWebView() {
		// With neither 3G nor Wi-Fi available, a no-network dialog offering the wireless settings
		// screen is posted to the UI thread. It is skipped if DialogUtil already shows one, and
		// the page load below goes ahead either way.
		if (APNMgr.INSTANCE != null && mContext != null) {
			if (!APNMgr.INSTANCE.is3GNetwork(mContext)
					&& !APNMgr.INSTANCE.isWifiAvailable(mContext)) {
				if (mContext instanceof Activity) {
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!DialogUtil.centerIsShowing()) {
								DialogUtil.affirmDialog(mContext, null,
										mContext.getString(R.string.no_net),
										R.string.check_set,
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												ActivityManager
														.showActivity(
																mContext,
																new Intent(
																		android.provider.Settings.ACTION_WIRELESS_SETTINGS));
											}
										});
							}
						}
					});
				}

			}
		}

		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				// onPageFinished runs on the UI thread, so this Handler posts back to it; each
				// finished load schedules its own one-second reveal, and repeated reveals just
				// leave the button visible.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						tv_unsubscribe.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}
		});

		mWebView.loadUrl(AppManager.HELP_PAGE_URL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_act);
		// Read before initView because the button's selected state and its click handler both
		// depend on phone; the empty default is treated as not logged in.
		this.phone = SPUtil.getString("phone_number", "");
		initView();
		initWebView();

	}

}
