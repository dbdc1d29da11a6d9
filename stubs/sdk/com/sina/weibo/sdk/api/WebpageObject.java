package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Sina Weibo SDK's web page object (the SDK is not available): holds the page to share.
 */
public class WebpageObject extends BaseMediaObject {
	public String actionUrl;
	public String identify;
	public String title;
	public String description;
	public Bitmap thumbImage;

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
