package com.torvira.comm.pay.aplipay.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the Alipay secure-pay demo's UI helper (the demo is not available): the progress
 * dialog it shows.
 */
public class BaseHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		// Returns the shown dialog so the caller can dismiss it; cancelable lets the back key
		// close it.
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
