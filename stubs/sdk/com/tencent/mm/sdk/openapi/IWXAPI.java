package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's API (the SDK is not available); made by WXAPIFactory.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
