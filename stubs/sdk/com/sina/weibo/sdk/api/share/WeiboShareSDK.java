package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Sina Weibo SDK's share entry point (the SDK is not available; there is no Weibo
 * app here). The share API does no network work: it keeps the last request sent in lastRequest.
 * A response reaches the handler only when the intent handed to handleWeiboResponse carries an
 * int extra ERR_CODE (0 ok, 1 cancel, 2 fail).
 */
public class WeiboShareSDK {
	public static final String ERR_CODE = "errCode";
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				lastRequest = request;
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResponse baseResp = new BaseResponse();
				baseResp.errCode = intent.getIntExtra(ERR_CODE, 2);
				response.onResponse(baseResp);
				return true;
			}
		};
	}
}
