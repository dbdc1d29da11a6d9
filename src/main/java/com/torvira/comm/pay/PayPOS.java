/*
 * PayPOS drives the UnionPay UPOMP plug-in. payAboutPOS URL-decodes an order's payload, strips
 * newlines and starts the plug-in's SplashActivity with it under the "xml" extra. XMLResult runs
 * when control returns: it reads the plug-in's result XML, shows the failure text or reports
 * success through the registered PayManager, then calls initPos again.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvira.api.bean.Order;
import com.torvira.comm.pay.pos.ParseXml;
import com.torvira.comm.util.initTreaty.InitTreaty;
import com.unionpay.upomp.bypay.activity.SplashActivity;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * POS文件
 * 
 */
public class PayPOS {

	private static String interStr = "xml";
	private static String UTILE_CLASS = "com.unionpay.upomp.bypay.util.Utils";
	private static String UTILE_setPackName = "setPackageName";
	private static String UPOMP_CLASS = "com.unionpay.upomp.bypay.util.UPOMP";
	private static String UPOMP_init = "init";
	private static String UPOMP_getPayResult = "getPayResult";

	/**
	 * 服务器回报验签正确的报文，调用银联pos接口
	 * 
	 * @param context
	 * @param order
	 */
	public static void payAboutPOS(Context context, Order order) {
		// A missing or empty payload ends here with a tip, before the plug-in is initialised.
		if (order == null || order.getOrderInfo() == null
				|| order.getOrderInfo().equals("")) {
			PayUtil.showTip(context, "服务器字段缺失！");
			return;
		} else {
			initPos(context);
		}
		try {
			// Decoding turns sequences such as "%3C" into "<"; all newlines are then removed so
			// the plug-in receives the XML as one line.
			String xml = URLDecoder.decode(order.getOrderInfo(), "utf-8")
					.replace("\n", "");
			Log.d("xml==", xml);
			startSplashActivity(context, xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			PayUtil.showTip(context, "报文验证错误！");
		}
	}

	/**
	 * SplashActivity 跳转回的时候回来这里验证
	 * 
	 * @param context
	 */
	public static void XMLResult(Activity context) {
		PayUtil.closeProgress();
		try {
			String xml1 = getPayResult(context);
			// An empty result returns early, before the final initPos call.
			if (xml1 == null || xml1.equals("")) {
				Log.d("Dom4j", "null");
				return;
			}
			HashMap<String, String> resultHash = ParseXml.Parse(xml1);
			if (resultHash == null || !resultHash.containsKey("respCode")) {
				PayUtil.showTip(context, "银联支付返回有误！");
			} else {
				String paybackCode = resultHash.get("respCode");
				String paybackMessage = "";
				// The code is trimmed first, so " 0000 " also counts as success; any other code
				// shows respDesc, or a default message when that key is absent.
				if (!paybackCode.trim().equals("0000")) {
					if (resultHash.containsKey("respDesc")) {
						paybackMessage = resultHash.get("respDesc");
					} else {
						paybackMessage = "支付失败或取消！";
					}
					PayUtil.showTip(context, paybackMessage);
				} else {
					// 订单号
					InitTreaty
							.getPayManager()
							.doCallbackisPay(PayManager.PAYDONEABOUT91,
									OrderManager.getCurrOrder(
											PayManager.PAYCOMM_POS).getOrderId(),
									PayManager.PAYCOMM_POS);
					// Only success closes the returning activity, after the callback with the
					// current POS order's id; on failure it stays open behind the tip.
					context.finish();
				}
			}
			// Runs after both success and failure; any exception in this block, including from the
			// callback, is caught and ignored without a message.
			initPos(context);
		} catch (Exception e) {
		}
	}

	/**
	 * The host package name is passed to the plug-in before UPOMP.init.
	 */
	public static void initPos(Context context) {
		// 初始化
		Utils.setPackageName(context.getPackageName());
		// 初始化
		UPOMP.init();
	}

	/**
	 * 启动银联 SplashActivity 并传入报文
	 * 
	 * @param mContext
	 * @param xml
	 */
	private static void startSplashActivity(Context mContext, String xml) {
		Intent mIntent = new Intent(mContext, SplashActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString(interStr, xml);
		mIntent.putExtras(mBundle);
		mContext.startActivity(mIntent);
	}

	/**
	 * 从Splashactivity 跳转过来
	 * 
	 * @param context
	 * @return
	 */
	private static String getPayResult(Context context) {
		return UPOMP.getPayResult();
	}

}
