package com.torvira.comm.pay.aplipay.util;

import android.content.Context;

/**
 * Stand-in for the Alipay secure-pay demo helper (the Alipay secure-pay service is not
 * available): the service is never found on this device, so no payment starts.
 */
public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		// Always false: the secure-pay service is reported as absent on every device.
		return false;
	}
}
