package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK's share handler types (the SDK is not available).
 */
public interface IWeiboHandler {

	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
