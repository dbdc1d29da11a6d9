package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's text object (the SDK is not available).
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
