/*
 * Answers three questions about the current user from data held by UserManager: whether a monthly
 * subscription is active, whether the number's subscription type can be used, and whether the
 * phone number is bound. VpnType lists the subscription method codes that getMonthType is compared
 * against.
 */
package com.ixvitro.manager;

import android.content.Context;

import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.User;

/**
 * 
 * Spinfo数据工具类
 * 
 * 
 */
public class SpinfoManager {

	/**
	 * 
	 * 判断当前号码是否开通包月
	 * 
	 */
	public static boolean judeCurrIsExitVpn(Context context) {
		boolean result = false;
		User user = UserManager.getUser(context);

		if (user == null) {
			return false;
		}
		// True only when the order state is 2 or 3 and the end time is not -1; a null user or any
		// other state gives false.
		if (user.getOrderState() == 2 || user.getOrderState() == 3) {
			// 说明开通动态包月盒子
			if (user.getOrderendtime() != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 
	 *判断当前号码专属包月类型是否支持
	 * 
	 * @return false：表示不支持 true 支持
	 */
	public static boolean judeCurrSpinfoIsSupVpn(Context context,
			CrbtSpinfo mSpinfogson) {

		boolean result = false;
		// When no spinfo is passed in, the stored one from UserManager is used, so a caller
		// holding fresh data skips the lookup.
		if (mSpinfogson == null) {
			// 获取当前号码的专属包月类型
			mSpinfogson = UserManager.getCrbtSpinfo(context);
		}

		// 如果数据等于空
		if (mSpinfogson == null) {
			return false;
		}

		// ①：接口不是返回可以使用昂============接口不通
		if (mSpinfogson.getRes() != 1) {
			return false;
		}

		// ②：包月方式不支持则不可以使用
		if (mSpinfogson.getMonthType() == VpnType.PAY_MONTH_NOTSUPPORT) {
			return false;
		}

		// Reached only when res is 1 and the month type is anything but -1, including codes not
		// listed in VpnType.
		result = true;
		return result;

	}

	/**
	 * 
	 * 判断当前账号是否已经绑定当前号码
	 * 
	 */
	public static boolean phoneIsBanding(Context context) {
		boolean isbanding = false;
		User user = UserManager.getUser(context);
		// With no saved user the answer is false.
		if (user != null) {
			isbanding = user.getIstruemobile();
		}
		return isbanding;
	}

	/**
	 * 
	 * 包月支持的方式类型
	 * 
	 */
	public static class VpnType {

		// 包月不支持
		public static final int PAY_MONTH_NOTSUPPORT = -1;
		// 直接走包月接口
		public static final int PAY_MONTH_INTEFACE = 1;
		// 直接走包月接口，需要输入密码
		public static final int PAY_MONTH_INPUTPASS = 2;
		// 发送验证码获取
		public static final int PAY_MONTH_CODE = 3;
		// 发送短信确认包月
		public static final int PAY_MONTH_SURE_MSG = 4;
		// 发送短信包月
		public static final int PAY_MONTH_SENDMSG = 5;
		// 打开网站包月
		public static final int PAY_MONTH_OPENWEBSIT = 6;
		// wifi下打开网站包月
		public static final int PAY_MONTH_OPENWEBSIT_WIFI = 7;
		// 呼叫包月
		public static final int PAY_MONTH_CALLPHONE = 8;
		// 订阅包月
		public static final int PAY_MONTH_BOOK = 9;
		// 支付后包月
		public static final int PAY_MONTH_PAYINTEFACE = 10;

	}
}
