package com.torvira.comm.pay.aplipay.util;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay secure-pay demo payer (the Alipay secure-pay service is not
 * available): it takes no payment and never accepts a pay request.
 */
public class MobileSecurePayer {

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		// Always false; callback is never given a message and orderInfo is not sent anywhere.
		return false;
	}
}
