/*
 * Groups result and payment constants and runs the MM payment flow. mmPay passes the order's
 * third-party app id, key, spid and pay number to PayCNMMManager.Pay, and its callback reacts only
 * to result 1011. On that result it records point 32, sets the shield-back-key flag and runs async
 * task 30. When that task succeeds and the context is an OrderActivity, it updates the user's
 * order state and hands off to OrderManager or PayActManager.
 */
package com.ixvitro.manager;

import android.content.Context;

import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;
import com.ixvitro.PayCNMM.PayCNMMManager;
import com.ixvitro.activities.order.OrderActivity;
import com.ixvitro.activities.order.OrderGroupActivity;
import com.ralveno.yilingFree.R;

/**
 * Has only static members and nested constant classes, so it is used without being instantiated.
 */
public abstract class InterfaceStatueManager {

	/**
	 * 接口成功处理状态
	 * 
	 */
	public static class Statue {
		public static final int OPEN_MONTH = 1;
		public static final int OPEN_CRBT = 2;
		public static final int OPEN_DIY = 3;
		public static final int BANDING_SUCCESS = 4;
		public static final int CAOZUO_FAIL = 5;
		public static final int PHONENUM_ERROR = 6;
	}

	/**
	 * 接口返回Msg状态
	 * 
	 */
	public static class ResValue {
		public static final int T_MOBILE_NOTLOCALE = 1002;// 异地用户
		public static final int T_MOBILE_NOTSUPPORT = 1003;// 不支持的归属地
		public static final int T_MOBILE_INTEFACE_FAIL = 2001;// 解码失败
		public static final int CHECK_MSG_SENDED = 2002;// 验证短信已经发送
		public static final int REQUEST_COMMIT_SUCCESS = 2005;// 上行数据发送成功
		public static final int PHONENUM_NOT_SUPPORT = 2007;// 您的号码不支持此项业务

		public static final int COLORRING_ALREADY_DEFAULT = 1005;// 炫铃彩铃已是默认
		public static final int COLORRING_ORDER_FAIL = 1004;// 彩铃包月炫铃包月订购失败
		public static final int COLORRING_OFFLONE_OR_OVERDUE = 1007;// 炫铃包月被下线或者彩铃停用
		public static final int INEXISTENCE_COLORRING = 1008;// 设置铃音不存在
		public static final int DIY_COLORRING_AUDITING = 1006;// DIY铃音还在审核过程，无法设置默认
		public static final int USER_ALERADY_PAYMONTH = 1009;// 用户已经是包月用户，包月订购接口只能处理非包月用户
	}

	/**
	 * 支付类型
	 * 
	 */
	public static class PayType {
		public static final int PAY_TYPE_PAYPAL = 1;// paypal
		public static final int PAY_TYPE_AMAZON = 2;// amazon
		public static final int PAY_TYPE_ALIPAY_SAFE = 3;// 支付宝安全支付客户端
		public static final int PAY_TYPE_MMPAY = 4;// mm支付
		public static final int PAY_TYPE_ALIPAY_WEBPAGE = 5;// 支付宝网页支付
	}

	/**
	 * MM支付
	 * 
	 */
	public static void mmPay(final Context context, final Order orderTaoCan,
			final CrbtState stateTaoCan) {

		PayCNMMManager.Pay(orderTaoCan.getAppid3PL(),
				orderTaoCan.getAppKey3PL(), orderTaoCan.getSpid(),
				orderTaoCan.getPaynum(), new PayIsPayedCommBackListenner() {

					@Override
					public void callBack(int result, String msg,
							int crbtFinallyOpen, int brbtFinallyOpen,
							int rbtOrderState) {
						// Only 1011 is handled; any other result code has no effect.
						switch (result) {
						case 1011:// 订购成功
							AppManager.recordPointUpload(context, 32);
							PayActManager.setShieldBackKey(true);
							AsyncTaskManager.getInstance().executeTask(
									30,
									context,
									new AsyncTaskManager.AsyncTaskListener() {

										@Override
										public void onSuccessListener(
												Object obj) {
											// On success nothing happens unless the context is an
											// OrderActivity and stateTaoCan was given. obj is cast
											// to OrderState, so task 30 must deliver one.
											if (context instanceof OrderActivity
													&& stateTaoCan != null) {
												User user = UserManager
														.getUser(context);
												if (user != null)
													user.setOrderState(((OrderState) obj)
															.getOrderstate());
												// When both isCrbt and isDiy are 1, OrderManager
												// continues and the static
												// OrderGroupActivity.INSTANCE is finished, so it
												// must be set; otherwise PayActManager continues.
												if (stateTaoCan.getIsCrbt() == 1
														&& stateTaoCan
																.getIsDiy() == 1) {
													OrderManager
															.executeAsyncListener(context);
													OrderGroupActivity.INSTANCE
															.finish();
												} else {
													PayActManager
															.executeAsyncListener(context);
												}
											}
										}

										@Override
										public void onFailListener(Object obj) {
											AppManager
													.makeText(
															context,
															R.string.str_caozuo_fail);
										}
									});
							break;
						}
					}
				}, context);

	}

}
