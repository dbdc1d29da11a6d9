package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's single sign-on handler (the SDK is not available; there is no
 * Weibo app here). authorize does no network work and opens nothing: it keeps the request in
 * lastAuth and waits. The sign-in answer is the activity result the caller forwards to
 * authorizeCallBack: RESULT_OK with extras ("uid", "access_token", "expires_in") completes it,
 * anything else cancels it.
 */
public class SsoHandler {
	public static WeiboAuth lastAuth;
	private WeiboAuth mAuth;
	private WeiboAuthListener mListener;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		mAuth = auth;
	}

	public void authorize(WeiboAuthListener listener) {
		lastAuth = mAuth;
		mListener = listener;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		WeiboAuthListener listener = mListener;
		if (listener == null) {
			return;
		}
		mListener = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
