package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

/**
 * Stand-in for the old WeChat SDK's bitmap helper (the SDK is not available). It does no network
 * work: getBitmapFromURL keeps the URL asked for in lastUrl and gives no image (null), so a share
 * goes without a thumbnail.
 */
public class BackwardSupportUtil {

	public static class BitmapFactory {
		public static String lastUrl;

		public static Bitmap getBitmapFromURL(String url) {
			lastUrl = url;
			return null;
		}
	}
}
