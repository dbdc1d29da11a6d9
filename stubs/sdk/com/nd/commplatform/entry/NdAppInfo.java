package com.nd.commplatform.entry;

import android.content.Context;

/**
 * Stand-in for the 91 platform SDK's app info (the SDK is not available): the app id and key.
 */
public class NdAppInfo {
	private int mAppId;
	private String mAppKey;
	private Context mCtx;

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int appId) {
		mAppId = appId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setCtx(Context ctx) {
		mCtx = ctx;
	}
}
