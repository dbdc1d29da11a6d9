package com.unionpay.upomp.bypay.util;

/**
 * Stand-in for the UnionPay UPOMP plugin's result holder (the plugin is not available): the result
 * XML of the last payment (set by the stand-in SplashActivity; a test may set it), cleared by init.
 */
public class UPOMP {
	public static String payResult;

	public static void init() {
		payResult = null;
	}

	public static String getPayResult() {
		return payResult;
	}
}
