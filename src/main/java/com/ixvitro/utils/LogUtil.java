package com.ixvitro.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	/**
	 * Tag used by the overloads without a tag.
	 */
	private static final String TAG = "IxviTro";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// String.valueOf passes a null message to Log as the text "null".
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
