package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.upomp.bypay.util.UPOMP;

/**
 * Stand-in for the UnionPay UPOMP plugin's payment screen (the plugin is not available). It does
 * no network work and takes no payment: it keeps the order XML it was started with (extra "xml")
 * in lastXml, sets a failed result (respCode 9999) and finishes at once.
 */
public class SplashActivity extends Activity {
	public static String lastXml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastXml = getIntent().getStringExtra("xml");
		UPOMP.payResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>9999</respCode>"
				+ "<respDesc>银联支付不可用</respDesc></upomp>";
		finish();
	}
}
