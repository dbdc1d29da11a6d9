/*
 * Holds the fixed prompt texts of the payment screens and turns the numeric payment-platform codes
 * passed in a Bundle into the "name@code" list that PayUtil.createPayList shows. creatPayStr reads
 * the "PAY_INT_STR" entry and keeps only codes 1, 2, 5, 6, 8 and 9, each joined to its platform
 * constant. If none is left, it ends the payment screen before returning. getPayType maps a
 * business-type number to its label.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvira.comm.util.initTreaty.InitTreaty;

public class PayStr {
	/**
	 * Separates a platform's display name from its code in each entry; PayUtil.createPayList
	 * splits on a literal "@", so the two must stay equal.
	 */
	public static final String PLATFORM_S = "@";
	/**
	 * Serves as the "nothing collected yet" marker while entries are joined, and as the empty
	 * order id in the failure callback.
	 */
	public static final String EMPTY = "";
	public static final String N1CLUE = "您取消登录91支付平台，是否继续支付？";
	public static final String CLUE = "提示";
	public static final String WAITING = "请稍等...";
	public static final String CANCLE = "取消";
	public static final String SURE = "确定";
	public static final String GOODSISNULL = "商品信息为空!";
	public static final String CANCLEPAY91 = "退出支付";
	public static final String GONOPAY91 = "继续支付";
	public static final String POSDATAGRAM_FAIL = "报文验证错误！";
	public static final String POSRESULD = "银联支付返回有误！";
	public static final String POSRESULD_FAIL = "支付失败或取消！";
	public static final String SERVICEERROR = "服务器数据错误！";
	public static final String OUTREACH_ID = "外联商品ID为空！";
	public static final String NUMBER = "输入手机号码";
	public static final String PAYCLUE = "支付未完成，确定退出支付？";
	public static final String SELECT_PAYTYPE = "请选择一种支付方式";
	public static final String PAYTYEP_ALL = "所有";
	public static final String PAYTYEP_BUYCUT = "买断";
	public static final String PAYTYEP_MONMENT = "包月";
	public static final String PAYTYEP_BYONE = "单次";
	public static final String PAYTYEP_DABAO = "打包购买";
	public static final String PAYTYPE_ISNULL = "支付平台为空！";
	public static final String NET_ERROR = "打开支付页面失败，请检查网络";
	public static final String PLATFORM_DXSMS = "移互支付";
	public static final String PLATFORM_91 = "91支付平台";
	public static final String PLATFORM_CNMM = "移动MM平台";
	public static final String PLATFORM_POS = "银联支付平台";
	public static final String PLATFORM_W3G = "沃3G平台";
	public static final String PLATFORM_ALI = "支付宝支付平台";
	public static final String PAY_FAIL = "支付异常";
	public static final String PAY_SUCC = "支付成功";
	public static final String PRICE_ERROR = "数据错误!";
	public static final String INIT91Fail="应用App验证失败!";
	public static final String NO_CLASS_FIND = "not find curr pay jar! please down load frist";
	public static final String LACKFIELD = "服务器字段缺失！";
	/***
	 * 创建 非常规支付平台字符   返回格式为：  "支付宝支付平台@1,91支付平台@2,..."
	 * @param bundle
	 */
	public static String creatPayStr(Bundle bundle,Context context) {
		
		// Without the key, paytype stays empty and ends in the no-platform branch at the bottom.
		String paytype = EMPTY;
		if (bundle.containsKey("PAY_INT_STR"))
			paytype = bundle.getString("PAY_INT_STR");
		// Comma-separated input is translated code by code and unknown codes are dropped; for
		// example "1,3,8" gives PLATFORM_ALI@1,PLATFORM_W3G@8.
		if (paytype.indexOf(",") != -1) {
			String[] tmp = paytype.split(",");
			paytype = "";
			for (int i=0;i<tmp.length;i++) {
					if (tmp[i].equals(String.valueOf(1))) {
						tmp[i] = PayStr.PLATFORM_ALI + PayStr.PLATFORM_S + "1";
					} else if (tmp[i].equals(String.valueOf(2))) {
						tmp[i] = PayStr.PLATFORM_91 + PayStr.PLATFORM_S + "2";
					} else if (tmp[i].equals(String.valueOf(5))) {
						tmp[i] = PayStr.PLATFORM_CNMM + PayStr.PLATFORM_S + "5";
					} else if (tmp[i].equals(String.valueOf(6))) {
						tmp[i] = PayStr.PLATFORM_POS + PayStr.PLATFORM_S + "6";
					} else if (tmp[i].equals(String.valueOf(8))) {
						tmp[i] = PayStr.PLATFORM_W3G + PayStr.PLATFORM_S + "8";
					} else if (tmp[i].equals(String.valueOf(9))) {
						tmp[i] = PayStr.PLATFORM_DXSMS + PayStr.PLATFORM_S + "9";
					} else {
						// 未知的平台值不加入列表
						continue;
					}
					// The first kept entry is assigned without a comma and later ones get a
					// leading comma, so no stray separator appears even when the first codes are
					// unknown.
					if (PayStr.EMPTY.equals(paytype)) {
						paytype = tmp[i];
					} else {
						paytype = paytype+","+tmp[i];
					}
				
			}

		}else{
			// A single code with no comma is emptied when it is unrecognised, so e.g. "3"
			// is treated as no platform.
			if (paytype.equals(String.valueOf(1))) {
				paytype = PayStr.PLATFORM_ALI + PayStr.PLATFORM_S + "1";
			} else if (paytype.equals(String.valueOf(2))) {
				paytype = PayStr.PLATFORM_91 + PayStr.PLATFORM_S + "2";
			} else if (paytype.equals(String.valueOf(5))) {
				paytype = PayStr.PLATFORM_CNMM + PayStr.PLATFORM_S + "5";
			} else if (paytype.equals(String.valueOf(6))) {
				paytype = PayStr.PLATFORM_POS + PayStr.PLATFORM_S + "6";
			} else if (paytype.equals(String.valueOf(8))) {
				paytype = PayStr.PLATFORM_W3G + PayStr.PLATFORM_S + "8";
			} else if (paytype.equals(String.valueOf(9))) {
				paytype = PayStr.PLATFORM_DXSMS + PayStr.PLATFORM_S + "9";
			} else {
				// 未知的平台值视为空
				paytype = PayStr.EMPTY;
			}
		}
		// With no known platform, the user sees PAYTYPE_ISNULL, the pay manager is called back
		// with 1016, an empty string and -1, and the screen is finished. The context must
		// therefore be an Activity, and the empty string is still returned to the caller.
		if (TextUtils.isEmpty(paytype)) {
			PayUtil.showTip(context, PayStr.PAYTYPE_ISNULL);
			InitTreaty.getPayManager().doCallbackisPay(1016,PayStr.EMPTY,-1);
			((Activity)context).finish();
		}
		return paytype;
		
		
	}
	/****
	 * 返回业务类型
	 * @param TypeInt
	 * @return
	 */
	public static String getPayType(int TypeInt) {
		// Values 0 to 4 map to the PAYTYEP_ labels; any other number returns a fixed fallback
		// label, never null.
		String typeStr;
		switch (TypeInt) {
		case 0:typeStr = PayStr.PAYTYEP_ALL;break;
		case 1:typeStr = PayStr.PAYTYEP_BUYCUT;break;
		case 2:typeStr = PayStr.PAYTYEP_MONMENT;break;
		case 3:typeStr = PayStr.PAYTYEP_BYONE;break;
		case 4:typeStr = PayStr.PAYTYEP_DABAO;break;
		default:typeStr = "无此业务";
		}
		return typeStr;
	}
}
