package com.ixvitro.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡工具类
 */
public class SimUtil {

	/**
	 * 根据IMSI判断运营商：1 移动，2 电信，3 联通，0 未知
	 */
	public static int getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// With no readable IMSI the result is 0.
		String imsi = tm.getSubscriberId();
		if (imsi != null) {
			// The prefixes are tested in this order, and the first match decides.
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				return 1;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011")) {
				return 2;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				return 3;
			}
		}
		return 0;
	}
}
