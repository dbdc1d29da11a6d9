package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's share message (the SDK is not available).
 */
public class WeiboMultiMessage {
	public BaseMediaObject mediaObject;
}
