package com.ixvitro.PayCNMM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.AppTestRunner;
import com.torvira.api.bean.User;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;

import mm.purchasesdk.Purchase;

/**
 * An MM purchase (init, then order) is never paid: the buyer sees the not-paid dialog and the caller
 * gets the not-paid code 1012.
 */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class PayCNMMManagerTest {

	@Test
	public void mmPayEndsUnpaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A user is set for the pay flow and cleared at the end so later tests start with none.
		UserManager.setUser(new User());
		// Array so the anonymous callback can write the code back.
		final int[] result = { 0 };
		PayCNMMManager.Pay("appid", "appkey", "30000001", 1, new PayIsPayedCommBackListenner() {
			@Override
			public void callBack(int code, String orderId, int price, int objId, int objType) {
				result[0] = code;
			}
		}, activity);
		// Run queued main-looper tasks so the callback and dialog happen before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		// The paycode given to Pay reaches the purchase unchanged.
		assertEquals("30000001", Purchase.lastPaycode);
		assertEquals(1012, result[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title and message prefix identify the not-paid result shown to the buyer.
		assertEquals("商品购买", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("订购结果未支付"));
		UserManager.setUser(null);
	}
}
