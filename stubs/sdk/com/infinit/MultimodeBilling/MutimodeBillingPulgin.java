package com.infinit.MultimodeBilling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.infinit.MultimodeBilling.network.UpdateBalance;

/**
 * Stand-in for the China Unicom Wo MultimodeBilling plugin (the SDK is not available). It does no
 * network work, opens no screen and takes no payment: init keeps the goods id in lastOutId and
 * answers failed on the main thread.
 */
public class MutimodeBillingPulgin {
	public static String lastOutId;
	private static MutimodeBillingPulgin sInstance;

	public static MutimodeBillingPulgin getInstance() {
		if (sInstance == null) {
			sInstance = new MutimodeBillingPulgin();
		}
		return sInstance;
	}

	public void init(String outid, String key, boolean debug, Activity activity, final UpdateBalance listener, int screenWidth) {
		lastOutId = outid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.getUpdateBalanceFailed("沃支付不可用");
			}
		});
	}
}
