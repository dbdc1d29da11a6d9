package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the old WeChat SDK's API factory (the SDK is not available; there is no WeChat app
 * here). The API does no network work and opens nothing: it keeps the app id registered in
 * registeredAppId and the last request sent in lastReq.
 */
public class WXAPIFactory {
	public static String registeredAppId;
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}
		};
	}
}
