package com.unionpay.upomp.bypay.util;

/**
 * Stand-in for the UnionPay UPOMP plugin's settings (the plugin is not available): keeps the
 * package name the plugin returns to.
 */
public class Utils {
	public static String packageName;

	public static void setPackageName(String name) {
		packageName = name;
	}
}
