/*
 * Loads a campaign web page in MyWebView. The "url" extra is cut down to its base with a trailing
 * "?", and its query pairs are kept as parameters. A signed query built from carrier, device and
 * user values plus those parameters is then appended. isWeb is true while an instance is between
 * onCreate and onDestroy.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.torvira.api.GenApiHashUrl;
import com.torvira.api.bean.User;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.views.MyWebView;
import com.ralveno.yilingFree.R;

public class ActivitiesWebViewActivity extends BaseActivity {
	private MyWebView mView;
	private String mUrl;
	private String[] mParameters;
	private static boolean isWeb = false;

	/**
	 * The operator code comes from the first carrier check that matches, and stays null if none
	 * match. uid is added only when a user is stored, and phone only when that user is flagged as
	 * having a true mobile.
	 */
	private String getEncodeUrl() {
		String url = "";

		GenApiHashUrl mApiHashUrl = new GenApiHashUrl();

		String operator = null;
		if (AppManager.isLianTong()) {
			operator = "01001";
		} else if (AppManager.isAllNationwide()) {
			operator = "03001";
		} else if (AppManager.isDianXin()) {
			operator = "02001";
		}

		User user = UserManager.getUser(this);

		String phone = "";
		String uid = "";

		if (user != null) {
			uid = user.getUid();
			if (user.getIstruemobile()) {
				phone = user.getMobile();
			}
		}

		String imei = RingManager.getImei(mContext) + RingManager.getSim(mContext);

		url = mApiHashUrl.GetEncodeUrl(40001062, operator, imei, uid, phone, mParameters);

		return url;
	}

	public static boolean isFromWeb() {
		return isWeb;
	}

	private String urlEncode(String str) {
		if (TextUtils.isEmpty(str) || str.endsWith(".com/")) {
			return str;
		}
		String tempStr = "";
		if (!str.contains("?")) {
			tempStr = str + "?";
		} else {
			String[] strParams = str.split("\\?");

			String params = "";
			tempStr = strParams[0];
			if (strParams.length > 1) {
				params = strParams[1];
			}
			if (!TextUtils.isEmpty(params)) {// 提取参数
				mParameters = params.split("&");
			}
			tempStr = tempStr + "?";
		}
		return tempStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isWeb = true;
		LayoutInflater inflater = LayoutInflater.from(this);
		mView = (MyWebView) inflater.inflate(R.layout.webview, null);
		setContentView(mView);

		Intent data = getIntent();
		if (data != null) {
			mUrl = data.getStringExtra("url");
		}
		if (!TextUtils.isEmpty(mUrl) && mUrl.contains("http")) {
			// urlEncode must run before getEncodeUrl, because it fills mParameters, which the
			// signed query includes.
			mUrl = urlEncode(mUrl);
			String url = mUrl + getEncodeUrl();
			mView.loadUrl(url);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is hidden before MyWebView's own onDestroy is called.
		mView.setVisibility(View.GONE);
		mView.onDestroy();
		isWeb = false;
	}
}
