/*
 * Receives purchase SDK callbacks and turns the start-up and billing outcomes into Messages posted
 * to IAPHandler, which does all the UI work. The apply and download hooks only log. onQueryFinish
 * is empty, so no QUERY_FINISH message is ever sent from here.
 */
package com.torvira.comm.pay.CNMM;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.torvira.comm.pay.PayUtil;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	private Context context;
	private IAPHandler iapHandler;
	
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = context;
		this.iapHandler = iapHandler;
	}
	@Override
	public void onAfterApply() {
		Log.e(TAG, "onAfterApply");
	}

	@Override
	public void onAfterDownload() {
		Log.e(TAG, "onAfterDownload");
		
	}

	@Override
	public void onBeforeApply() {
		Log.e(TAG, "onBeforeApply");
		
	}

	@Override
	public void onBeforeDownload() {
		Log.e(TAG, "onBeforeDownload");
		
	}

	@Override
	 public void onBillingFinish(int arg0, HashMap arg1) {
		// Closes the progress indicator before posting, so it is dismissed whatever the outcome;
		// IAPHandler closes it again only on failure.
		PayUtil.closeProgress();
		Log.d(TAG, "billing finish, status code = " + arg0);
		  String result = "订购结果：订购成功";
		 Message message = iapHandler.obtainMessage(IAPHandler.BILL_FINISH);

		   // Both codes count as success and set arg1 to 1, which IAPHandler uses to choose a tip
		   // over a dialog.
		   if (arg0 == 102
		     || arg0 == 104) {
		        message.arg1=1;
		    // 已订购状态，计费成功状态。
		    if (arg1 != null) {
		     String s = (String) arg1.get("LeftDay"); // 订购剩余有效天数。
		     if (s != null && s.trim().length() != 0) {
		        result += ",剩余时间 :" + s;
		     }

		     String orderId = (String) arg1.get("OrderId");
		     if (orderId != null && orderId.trim().length() != 0) {
		      result += ",OrderID:" + orderId;
		     }

		     String payCode = (String) arg1.get("Paycode");
		     if (payCode != null && payCode.trim().length() != 0) {
		      result += ",Paycode:" + payCode;
		     }

		     String tradeID = (String) arg1.get("TradeID");
		     if (tradeID != null && tradeID.trim().length() != 0) {
		      result += ",tradeID:" + tradeID;
		     }
		     String orderType = (String) arg1.get("OrderType");
		     if (orderType != null && orderType.trim().length() != 0) {
		      result += ",ORDERTYPE:" + orderType;
		     }
		    }
		   }else{
			   message.arg1 = 0;
			   // The failure text comes from Purchase.getReason for the status code and replaces
			   // the success text.
			   result = "订购结果" + Purchase.getReason(arg0);
		   }
		   message.obj = result;
		   message.sendToTarget();

		
	}

	@Override
	public void onInitFinish(int statusCode) {
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		// statusCode is autoboxed to Integer, and IAPHandler unboxes it to compare with 100.
		message.obj = statusCode;
		message.sendToTarget();
	}

	@Override
	 public void onQueryFinish(int arg0, HashMap arg1) {
	}
}
