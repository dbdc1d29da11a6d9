/*
 * Registers three instances of this receiver on a context, one each for the custom send-result
 * action, the custom delivery action and incoming SMS, and keeps them in static fields so they can
 * be unregistered later. regServer must run before destoryServer for those fields to hold
 * anything. onReceive turns a send result into handler message 1 for success or 2 for the listed
 * failures, using the handler from OpenTypeManager; delivery and incoming actions do nothing.
 */
package com.ixvitro.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.ixvitro.manager.OpenTypeManager;

/*
 * 短信发送、送达及接收的广播接收器
 */

public class SmsObserver extends BroadcastReceiver {

	private static SmsObserver sSenderReceiver;
	private static SmsObserver sDeliverReceiver;
	private static SmsObserver sSmsReceiver;

	/**
	 * Null arguments fall back to the receivers saved by regServer, and the statics are cleared
	 * first, so a second call with all nulls unregisters nothing.
	 */
	public static void destoryServer(Context mContext, SmsObserver senderReceiver, SmsObserver deliverReceiver, SmsObserver smsReceiver){
		/* 注销三个短信动态接收广播 */
		if (senderReceiver == null) {
			senderReceiver = sSenderReceiver;
		}
		if (deliverReceiver == null) {
			deliverReceiver = sDeliverReceiver;
		}
		if (smsReceiver == null) {
			smsReceiver = sSmsReceiver;
		}
		sSenderReceiver = null;
		sDeliverReceiver = null;
		sSmsReceiver = null;
		if (senderReceiver != null) {
			mContext.unregisterReceiver(senderReceiver);
		}
		if (deliverReceiver != null) {
			mContext.unregisterReceiver(deliverReceiver);
		}
		if (smsReceiver != null) {
			mContext.unregisterReceiver(smsReceiver);
		}
	}
	
	/**
	 * The receiver parameters are reassigned to new instances, so the caller's own variables stay
	 * unchanged; only the static fields keep the registered receivers for destoryServer.
	 */
	public static void regServer(final Context mContext, SmsObserver senderReceiver, SmsObserver deliverReceiver, SmsObserver smsReceiver){
		// 注册三个动态接收广播 
		IntentFilter senderFilter = new IntentFilter("lab.sodino.sms.send");
		senderReceiver = new SmsObserver();
		sSenderReceiver = senderReceiver;
		mContext.registerReceiver(senderReceiver, senderFilter);
		
		IntentFilter deliverFilter = new IntentFilter("lab.sodino.sms.delivery");
		deliverReceiver = new SmsObserver();
		sDeliverReceiver = deliverReceiver;
		mContext.registerReceiver(deliverReceiver, deliverFilter);
		
		IntentFilter smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		smsReceiver = new SmsObserver();
		sSmsReceiver = smsReceiver;
		mContext.registerReceiver(smsReceiver, smsFilter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();// 动作 
			if (action.equals("lab.sodino.sms.send")) {  // 短信有没有发送成功
				// Result codes outside the listed cases, for example a no-service code, post no
				// message at all.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					OpenTypeManager.getHandler().obtainMessage(1).sendToTarget();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					OpenTypeManager.getHandler().obtainMessage(2).sendToTarget();
					break;
				}
			} else if(action.equals("lab.sodino.sms.delivery")){ // 对方有没有收到短信
				
			} else if(action.equals("android.provider.Telephony.SMS_RECEIVED")){ // 短信接收到了
				
			}
		} catch (Exception e) {
			// Any exception, such as a null action, is printed and swallowed, so the broadcast
			// never fails.
			e.printStackTrace();
		}

	}

}
