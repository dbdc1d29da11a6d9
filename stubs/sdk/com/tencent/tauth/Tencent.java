package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ Connect SDK's entry point (the SDK is not available; there is no QQ
 * app here). It does no network work and opens nothing. One instance per app id holds the
 * session (open id, access token, expiry). login keeps the listener and waits: the answer is the
 * activity result the caller forwards to onActivityResult, where RESULT_OK with extras "openid",
 * "access_token", "expires_in" (seconds) sets the session and completes with
 * {"ret":0,"openid","access_token","expires_in"}; anything else cancels. shareToQzone keeps the
 * parameters in lastShareParams and completes on the main thread.
 */
public class Tencent {
	public static Bundle lastShareParams;
	private static Tencent sInstance;
	private String mAppId;
	private String mOpenId;
	private String mAccessToken;
	private long mExpiresTime;
	private IUiListener mLoginListener;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		if (sInstance == null || !sInstance.mAppId.equals(appId)) {
			sInstance = new Tencent(appId);
		}
		return sInstance;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public QQToken getQQToken() {
		return new QQToken(mAppId, mOpenId, mAccessToken);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		mLoginListener = listener;
		return 0;
	}

	public void logout(Context context) {
		mOpenId = null;
		mAccessToken = null;
		mExpiresTime = 0;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = mLoginListener;
		if (listener == null) {
			return false;
		}
		mLoginListener = null;
		String token = data != null ? data.getStringExtra("access_token") : null;
		if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
			listener.onCancel();
			return true;
		}
		String expiresIn = data.getStringExtra("expires_in");
		setOpenId(data.getStringExtra("openid"));
		setAccessToken(token, expiresIn);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", mOpenId);
			response.put("access_token", token);
			response.put("expires_in", Long.parseLong(expiresIn));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(response);
		return true;
	}

	/**
	 * This completes at once and shows nothing, unlike the QQ Connect SDK, which hands the share
	 * to QQ and answers only after the user acts.
	 */
	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		lastShareParams = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
