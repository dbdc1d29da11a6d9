package com.ixvitro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetWorkUtil {

	/**
	 * 当前是否通过wap接入点(cmwap/uniwap/ctwap等)上网
	 */
	public static boolean isWap(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a mobile connection can use a wap access point. Wi-Fi or no network gives false.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		// The extra info is matched by substring in lower case, so "CMWAP" also matches.
		return apn != null && apn.toLowerCase().contains("wap");
	}
}
