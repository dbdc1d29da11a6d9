package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's web page object (the SDK is not available).
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
