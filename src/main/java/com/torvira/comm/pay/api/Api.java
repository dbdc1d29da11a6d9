package com.torvira.comm.pay.api;

import android.os.Bundle;

import com.torvira.api.Get2ApiImpl;

public class Api {

	private static Get2ApiImpl mApiInterface = null;

	public static int mappid;

	private static String mT_KEY;

	private static String mT_ID;

	private static int mPayClient = 0;

	/**
	 * 返回支付对象，首次调用时按已设置的参数初始化
	 * 
	 * @return Get2ApiImpl 支付接口对象
	 */
	public static Get2ApiImpl getApi() {
		// The instance is built once, from whatever parameters are set at the first call. A later
		// init() does not reach it, so init must run before getApi().
		if (mApiInterface == null) {
			mApiInterface = new Get2ApiImpl();
			mApiInterface.ApiInitialization(mappid, mT_KEY, mT_ID, mPayClient);
		}
		return mApiInterface;
	}

	/**
	 * 初始化支付参数
	 * 
	 * @param appid 应用标识
	 *            <br>
	 *            <code>mappid</code>
	 * @param T_KEY 标识密钥
	 *            <br>
	 *            <code>mT_KEY</code>
	 * @param T_ID 标识代码
	 *            <br>
	 *            <code>mT_ID</code>
	 * @param PayClient 支付模式、计费类型
	 */
	public static void init(int appid, String T_KEY, String T_ID, int PayClient) {
		mappid = appid;
		mT_KEY = T_KEY;
		mT_ID = T_ID;
		mPayClient = PayClient;
	}

	/**
	 * 从Bundle初始化支付参数，只覆盖其中包含的项
	 * 
	 * @param bundle 含APPID、T_KEY、T_ID、PAY_CLIENT的参数
	 */
	public static void init(Bundle bundle) {
		// Only keys present in the bundle overwrite a value. Absent ones keep earlier values, or
		// null/0 if never set.
		if (bundle.containsKey("APPID")) {
			mappid = bundle.getInt("APPID");
		}

		if (bundle.containsKey("T_KEY")) {
			mT_KEY = bundle.getString("T_KEY");
		}

		if (bundle.containsKey("T_ID")) {
			mT_ID = bundle.getString("T_ID");
		}

		if (bundle.containsKey("PAY_CLIENT")) {
			mPayClient = bundle.getInt("PAY_CLIENT");
		}
	}
}
