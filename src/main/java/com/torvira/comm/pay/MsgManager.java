/*
 * Drives the pay flow for one Activity: init stores an Activity and a Handler in static fields
 * that the other methods read. doPaySureBtn starts a payment for a numeric pay type, and handMsg
 * reacts to the numeric message codes posted to that Handler by the pay helpers and the
 * NoticeService tasks. A typical path is doPaySureBtn, then getOrder when no current order exists,
 * then case 3001 of handMsg with the Order, then doPay and a helper for that pay type. The result
 * later comes back as a code such as 1003, which reports the outcome and finishes the Activity.
 * init must run before any other call, because nearly every branch passes INSTANCE or iHandler on.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.util.initTreaty.InitTreaty;

public class MsgManager {
	/**
	 * Activity used for dialogs, tips and finish(); it is shared by all static methods and
	 * replaced on each init call.
	 */
	private static Activity INSTANCE = null;
	private static Handler iHandler = null;

	public static void init(Activity activity, Handler handler) {
		INSTANCE = activity;
		iHandler = handler;
	}

	/**
	 * msg.what selects the step, and the meaning of arg1, arg2 and obj differs for each code, as
	 * noted in the cases below.
	 */
	public static void handMsg(Message msg) {
		switch (msg.what) {
		case 1: // 获得订单号后开始支付支付宝
			PayAlipay.checkPay(msg, INSTANCE);
			break;
		// Builds purchase info from the current pay-type-2 order and the checked goods, then hands
		// it to Pay91 to run asynchronously.
		case 1001:
			// 调用91 SDK支付
			NdBuyInfo mnBuyinfo = PayUtil.creatBuyInfo(OrderManager
					.getCurrOrder(2), GoodsManager.getCheckedGoodsInfo());
			Pay91.payAsyn_91(INSTANCE, iHandler, mnBuyinfo);
			break;
		case 1002:
			// The payment status is checked only when the pay manager reports a login; otherwise
			// the message is dropped without any feedback.
			if (InitTreaty.getPayManager().isLogin_91()) {
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				InitTreaty.getPayManager().isPaySuccess(
						GoodsManager.getCheckedGoodsInfo(),
						OrderManager.getCurrOrder(2), INSTANCE, iHandler);
			}
			break;
		// Final result: arg1 picks the callback code (1 gives 1011, 2 gives 1017) and arg2 is the
		// pay type whose current order id is reported. For example, newTaskIAP posts arg1=1 and
		// arg2=5, giving doCallbackisPay(1011, id of order 5, 5). The Activity is finished for any
		// arg1.
		case 1003:
			InitTreaty.getPayManager().OverProgress();
			PayUtil.closeProgress();
			switch (msg.arg1) {
			case 1:
				int payType1011 = msg.arg2;
				InitTreaty.getPayManager().doCallbackisPay(
						1011,
						OrderManager.getCurrOrder(payType1011).getOrderId(),
						payType1011);
				break;
			case 2:
				int payType = msg.arg2;
				InitTreaty.getPayManager().doCallbackisPay(
						1017,
						OrderManager.getCurrOrder(payType).getOrderId(),
						payType);
				break;
			}
			INSTANCE.finish();
			break;
		case 1101:
			PayUtil.showProgressDialog(INSTANCE, "正在申请身份凭证，请稍候...");
			break;
		case 1102:
			PayUtil.showProgressDialog(INSTANCE, "申请身份凭证完成，鉴权中，请稍候...");
			break;
		case 1103:
			String strRet1 = (String) msg.obj;
			PayUtil.closeProgress();
			AlertDialogManager.showDialog(5, strRet1);
			break;
		case 1104:
			String strRet2 = (String) msg.obj;
			PayUtil.closeProgress();
			AlertDialogManager.showDialog(5, strRet2);
			break;
		// When arg1 is 1, the order check is retried with the saved PayCNMM.mOutId; in either case
		// a non-empty obj is shown as a tip.
		case 1105:
			String strRet3 = (String) msg.obj;
			PayUtil.closeProgress();
			int result = msg.arg1;
			if (result == 1) {
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				PayCNMM.checkAndOrder(INSTANCE, PayCNMM.mOutId, 1);
			}
			if (!TextUtils.isEmpty(strRet3)) {
				PayUtil.showTip(INSTANCE, strRet3);
			}
			break;
		// When arg1 is 1, the purchase is reported through noticeIAP using the pay-type-5 order,
		// OrderManager.mPUID, and the PayCNMM out id and pay type, with a fixed quantity of 1. Any
		// other value closes the progress dialog and shows obj as a tip.
		case 1201:
			int code = msg.arg1;
			if (code == 1) {
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				GoodsInfo goodinfo = GoodsManager.getCheckedGoodsInfo();
				InitTreaty.getPayManager().noticeIAP(
						INSTANCE,
						iHandler,
						OrderManager.getCurrOrder(5).getOrderId(),
						String.valueOf(OrderManager.mPUID),
						String.valueOf(GoodsManager.getCheckedGoodsInfo().getGoodsId()),
						PayCNMM.mOutId, String.valueOf(PayCNMM.mPayType), String.valueOf(goodinfo.getType()),
						String.valueOf(1),
						goodinfo.getPrice());
			} else {
				PayUtil.closeProgress();
				PayUtil.showTip(INSTANCE, (String) msg.obj);
			}
			break;
		case 1202:
			PayUtil.closeProgress();
			String strRet4 = (String) msg.obj;
			AlertDialogManager.showDialog(5, strRet4);
			break;
		case 2001:
			// 通知服务器多模支付请求成功
			String callbckstr = (String) msg.obj;
			// Reports success with callback code 1011 for the pay-type-8 order, then finishes the
			// Activity.
			InitTreaty.getPayManager().doCallbackisPay(
					1011,
					OrderManager.getCurrOrder(8)
							.getOrderId(),
					8);
			INSTANCE.finish();
			break;
		case 2002:
			// 通知服务器多模支付请求失败
			String strRet = (String) msg.obj;
			AlertDialogManager.showDialog(8,
					strRet);
			break;
		case 2003:
			// 获取多模支付KEY，ID成功，开始支付
			int ret = msg.arg1;
			if (ret == 0) {
				PayUtil.closeProgress();
				PayUtil.showTip(INSTANCE, "服务器数据错误！");
			} else {
				doPayWo3G();
			}
			break;
		case 3001:
			// 获取订单成功后开始支付
			int payType = msg.arg1;
			Order order = (Order) msg.obj;
			doPay(payType, order);
			break;
		case 3002:
			String errorMsg = (String) msg.obj;
			PayUtil.showTip(INSTANCE, errorMsg);
			break;
		}
	}

	public static void doPaySureBtn(int paytype) {
		// When ClassFeflect.isExist returns false for the type, only a tip is shown and no payment
		// starts.
		if (ClassFeflect.isExist(paytype)) {
			switch (paytype) {
			case 1:
				doPayAlipay();
				break;
			case 2:
				doPay91();
				break;
			case 5:
				doPayCNMM();
				break;
			case 6:
				doPayPOS();
				break;
			case 8:
				PayUtil.showProgressDialog(INSTANCE, "请稍等...");
				// Pays at once when a key is already cached; otherwise the key fetch runs
				// asynchronously and the payment resumes from case 2003 of handMsg.
				if (NoticeService.setMultimodel_id_and_key(INSTANCE, iHandler)) {
					doPayWo3G();
				}
				break;
			case 9:
				// 短信支付
				doPayDXSMS();
				break;
			default:
				PayUtil.showTip(INSTANCE, "请选择一种支付方式");
				break;
			}
		} else {
			PayUtil.showTip(INSTANCE, "not find curr pay jar! please down load frist");
		}
	}

	/**
	 * Continues once an order is available; unknown pay types are ignored.
	 */
	private static void doPay(int payType, Order order) {
		switch (payType) {
		case 1:
			payAboutAlipay(order);
			break;
		case 2:
			payAbout91(order);
			break;
		case 5:
			// 移动支付确定后
			PayUtil.showProgressDialog(INSTANCE, "请稍等...");
			payAboutCNMM(order, PayCNMM.mOutId);
			break;
		case 6:
			payAboutPOS(order);
			break;
		case 8:
			payAboutWo3G(order, PayW3G.mOutId);
			break;
		case 9:
			// 短信支付
			payAboutDXSMS(order);
			break;
		default:
			break;
		}
	}

	private static void doPayAlipay() {
		// Reuses the current pay-type-1 order when one exists and requests a new order only
		// otherwise; doPay91 follows the same rule for type 2.
		if (OrderManager.getCurrOrder(1) != null) {
			payAboutAlipay(OrderManager.getCurrOrder(1));
		} else {
			getOrder(1);
		}
	}
	
	private static void doPay91() {
		if (OrderManager.getCurrOrder(2) != null) {
			payAbout91(OrderManager.getCurrOrder(2));
		} else {
			getOrder(2);
		}
	}

	private static void doPayCNMM() {
		PayCNMM.doPayCNMM(INSTANCE, iHandler);
	}

	private static void doPayPOS() {
		// POS always requests a fresh order, and does so only when goods are present.
		if (GoodsManager.getGoods() == null) {
			PayUtil.showTip(INSTANCE, "商品信息为空!");
		} else {
			getOrder(6);
		}
	}

	private static void doPayWo3G() {
		PayW3G.doPayWo3G(INSTANCE, iHandler);
	}

	/**
	 * 短信支付
	 */
	private static void doPayDXSMS() {
		// When PayaboutDXSMS returns false, the empty-id tip is shown instead of the dialog.
		if (PayDXSMS.PayaboutDXSMS()) {
			PayDXSMS.ShowDialog(INSTANCE);
		} else {
			PayUtil.showTip(INSTANCE, "外联商品ID为空！");
		}
	}

	private static void getOrder(int payType) {
		// These pay types need no phone number.
		getOrder(payType, null);
	}

	/****
	 * 获取订单号
	 * 
	 * @param payType 支付方式
	 */
	public static void getOrder(int payType, String iphoneNumber) {
		// handMsg cases 3001 and 3002 handle the order and error messages expected back on
		// iHandler.
		OrderManager.getOrder(INSTANCE, iHandler,
				GoodsManager.getCheckedGoodsInfo(), payType, iphoneNumber);
	}

	private static void payAboutAlipay(Order order) {
		PayAlipay.payAboutAlipay(INSTANCE, iHandler, order);
	}

	private static void payAbout91(Order order) {
		Pay91.payAbout91(INSTANCE, iHandler, order);
	}

	private static void payAboutWo3G(Order order, String outid) {
		PayW3G.payAboutWo3G(INSTANCE, iHandler, order, outid);
	}

	private static void payAboutCNMM(Order order, String outid) {
		PayCNMM.payAboutCNMM(INSTANCE, iHandler, order, outid);
	}

	private static void payAboutPOS(Order order) {
		PayPOS.payAboutPOS(INSTANCE, order);
	}

	private static void payAboutDXSMS(Order order) {
		// Skips the SMS payment if init was never called or the Activity is already finishing.
		if (INSTANCE != null && !INSTANCE.isFinishing()) {
			PayDXSMS.pay(INSTANCE, order);
		}
	}
}
