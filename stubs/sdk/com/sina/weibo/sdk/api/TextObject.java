package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's text object (the SDK is not available): holds the text to share.
 */
public class TextObject extends BaseMediaObject {
	public String text;
}
