package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's send-message request (the SDK is not available); scene 0 is a
 * chat, 1 the timeline.
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
