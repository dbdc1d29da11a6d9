package com.ixvitro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ralveno.yilingFree.AppTestRunner;

/** The carrier code from the IMSI, as AppManager.API_SPCODE counts them: 1 mobile, 2 telecom, 3 unicom. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class SimUtilTest {

	@Test
	public void operatorFollowsTheImsiPrefix() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Paired by index with operators. A foreign IMSI and a missing one both give 0.
		String[] imsis = { "460071234567890", "460031234567890", "460011234567890", "310260000000000", null };
		int[] operators = { 1, 2, 3, 0, 0 };
		for (int i = 0; i < imsis.length; i++) {
			Shadows.shadowOf(tm).setSubscriberId(imsis[i]);
			// The IMSI is the failure message, so a failing case names its input ("null" for the
			// missing one).
			assertEquals(imsis[i], operators[i], SimUtil.getOperator(context));
		}
	}
}
