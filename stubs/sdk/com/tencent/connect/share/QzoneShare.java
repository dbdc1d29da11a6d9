package com.tencent.connect.share;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the Tencent QQ Connect SDK's Qzone share helper (the SDK is not available): the
 * share parameter keys; the sharing itself is Tencent.shareToQzone.
 */
public class QzoneShare {
	public static final String SHARE_TO_QZONE_KEY_TYPE = "type";
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";

	public QzoneShare(Context context, QQToken token) {
	}
}
