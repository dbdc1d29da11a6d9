/*
 * Shows a toast for the result of an API call. For a BaseModel whose message is empty, the code
 * maps the error code to fixed text, and it falls back to the caller's default message when no
 * text results.
 */
package com.ixvitro.manager;

import android.content.Context;
import android.text.TextUtils;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.OrderState;

public class PromptManager {

	/**
	 * 提示接口请求后的结果，接口返回失败原因可能存在空，
	 * 根据错误码匹配原因方便提示
	 * @param context
	 * @param resDefaultStrId 接口返回失败的默认提示的字符串资源id
	 * @param modelObj 接口返回对象
	 */
	public static void apiResultPrompt(Context context,int resDefaultStrId,Object modelObj) {
		// Resolves the resource id to a string, then delegates to the String overload, so both
		// overloads behave the same way.
		apiResultPrompt(context, context.getString(resDefaultStrId), modelObj);
	}

	/**
	 * 提示接口请求后的结果，接口返回失败原因可能存在空，
	 * 根据错误码匹配原因方便提示
	 * @param context
	 * @param defaultMsg 接口返回失败的默认提示
	 * @param modelObj 接口返回对象
	 */
	public static void apiResultPrompt(Context context,String defaultMsg,Object modelObj) {
		// A null result, or one that is not a BaseModel, shows no toast at all, not even the
		// default message.
		if (modelObj != null && ((modelObj instanceof BaseModel))) {
			BaseModel model = (BaseModel) modelObj;
			String msg = model.getMsg();
			int errCode = model.getCode();
			if (TextUtils.isEmpty(msg) ) {
				// For an OrderState, the code from getRes replaces getCode, and it is used only
				// when the message is empty.
				if (model instanceof OrderState) {
					errCode = ((OrderState) model).getRes();
				}
				switch (errCode) {

				case 1000: //未登录
					msg = "未登录";
					break;
				case 1001: //未绑定手机
					msg = "未绑定手机";
					break;
				case 1002: //无法判断号码归属地
					msg = "手机号无法判断归属地";
					break;
				case 2003: //按返回提示操作
					msg = "按返回提示操作";
					break;
				case 2005: //申请提交成功
					msg = "申请提交成功，请等待确认短信";
					break;
				case 1007: //下线铃音
					msg = "彩铃下线或过期";
					break;
				case 2001: //调用运营商出错
					msg = "运营商接口调用失败";
					break;
				case 1004: //订购彩铃失败
					msg = "订购彩铃失败";
					break;
				case 1005: //已设为默认彩铃
					msg = "该彩铃已经被设置为默认彩铃";
					break;
				case 1006: //DIY彩铃审核中
					msg = "DIY彩铃审核中";
					break;
				case 1008: //不存在的彩铃
					msg = "不存在的彩铃";
					break;
				case 1009: //用户已经包月
					msg = "用户已经包月";
					break;
				case 1010: //验证码错误
					msg = "验证码错误";
					break;
				case 1011: //验证码超时
					msg = "验证码超时";
					break;
				case 1012: //购买时间段用户不能退订
					msg = "购买时间段用户不能退订";
					break;
				case 1013: //用户未订购
					msg = "用户未订购";
					break;
				case 1014: //该运营商不支持应用内退订
					msg = "该运营商不支持应用内退订";
					break;
				case 1015: //已是会员，不能再次预付费
					msg = "该号码已经是会员，不能再次预付费";
					break;
				case 1016: //当前号码所属运营商不支持预付费
					msg = "当前号码所属运营商不支持预付费";
					break;
				case 3001: //彩铃未开通
					msg = "彩铃未开通";
					break;
				case 3002: //diy功能未开通
					msg = "diy功能未开通";
					break;
				case 1101: //黑名单用户，不提供服务
					msg = "黑名单用户，不提供服务";
					break;
				case 10031: //该运营商不支持
					msg = "该运营商不支持";
					break;
				case 2002: //验证短信已经发送
					msg = "验证短信已经发送";
					break;
				case 2006: //群组达到上限（起效彩铃限制）
					msg = "群组达到上限（起效彩铃限制）";
					break;
				case 2007: //号码归属与运营商版本不符
					msg = "号码归属与运营商版本不符";
					break;
				case 2: //按返回操作
					msg = "按返回操作";
					break;
				default:
					break;
				}
			}
			// Codes that no case matches leave msg empty, so the default is shown. For example, an
			// OrderState with an empty msg and res 1009 shows "用户已经包月", and a res of 9999 shows
			// defaultMsg.
			AppManager.makeText(context,TextUtils.isEmpty(msg) ? defaultMsg : msg);
		}
	}
}
