package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixvitro.activities.order.OrderActivity;
import com.ixvitro.activities.order.OrderGroupActivity;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;

import mm.purchasesdk.Purchase;

/** Buying the monthly VIP on the VIP page: MM for a China Mobile number, else the web pay page. */
@RunWith(AppTestRunner.class)
public class PayJobsTest {

	/** A phone with a China Mobile SIM (imei), started and bound to number. */
	private static MainActivity boundOn(String imei, String number) throws Exception {
		// Set before startOn so the started phone reports this network; leave() sets it back after
		// each test.
		CrbtRun.network = "46000";
		MainActivity main = CrbtRun.startOn(imei);
		RingApiManager api = RingApiManager.getInstance(main);
		api.userBinding(api.sendVCode(number, 0).getVcode(), "1", 1);
		UserManager.userAutoLogin(main, false);
		// Up to 50 runs of 100 ms (5 s) for the auto login to mark the number as a true mobile.
		for (int i = 0; i < 50 && !UserManager.getUser(null).getIstruemobile(); i++) {
			JobRun.run(100);
		}
		return main;
	}

	@After
	public void leave() {
		// network is static, so it is restored here for the tests that follow.
		CrbtRun.network = "46003";
		CrbtRun.leave();
	}

	/** The VIP page of a phone with a China Mobile SIM bound to number, its goods shown. */
	private VipServiceActivity vipPage(String imei, String number) throws Exception {
		boundOn(imei, number);
		VipServiceActivity vip = Robolectric.buildActivity(VipServiceActivity.class).setup().get();
		JobRun.run(1500);
		return vip;
	}

	@Test
	public void mmPurchaseEndsUnpaidAndOnlyAPaidAnswerRecordsTheOrder() throws Exception {
		VipServiceActivity vip = vipPage("860000000000602", "13812345678");
		assertEquals(View.VISIBLE, vip.findViewById(R.id.accountMMLay).getVisibility());
		assertEquals("500元/炫铃会员包月", ((RadioButton) vip.findViewById(R.id.pay_type1)).getText().toString());

		vip.findViewById(R.id.button).performClick();
		JobRun.run(2000);
		// get_order offers MM first to a China Mobile number; the MM stand-in answers unpaid
		assertEquals("30000881001", Purchase.lastPaycode);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("订购结果未支付"));
		RingApiManager api = RingApiManager.getInstance(vip);
		// Order state 0 here and 2 after the paid answer is what tells unpaid from paid.
		assertEquals(0, api.getUserOrderState().getOrderstate());

		// The finally restores the unpaid answer for the tests after this one.
		Purchase.billingAnswer = Purchase.BILL_PAID;
		try {
			vip.findViewById(R.id.button).performClick();
			JobRun.run(3000);
		} finally {
			Purchase.billingAnswer = Purchase.BILL_NOT_PAID;
		}
		// the notice (noticeOther, signed) made the server record the paid order
		assertEquals(2, api.getUserOrderState().getOrderstate());
	}

	@Test
	public void webPayOpensTheOrdersPageAndLeavingItFindsTheOrderUnpaid() throws Exception {
		VipServiceActivity vip = vipPage("860000000000603", "13012345678");
		// Each call removes one started intent, so this empties the queue and the next start found
		// is the pay page.
		while (shadowOf(vip).getNextStartedActivity() != null) {
			// the ad page and others started before the click
		}
		vip.findViewById(R.id.button).performClick();
		Intent page = null;
		// Up to 30 runs of 100 ms (3 s) for the pay page to be started.
		for (int i = 0; i < 30 && page == null; i++) {
			JobRun.run(100);
			page = shadowOf(vip).getNextStartedActivity();
		}
		assertEquals(PliPayActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("PAGE_URL");
		assertTrue(url, url.matches("http://127.0.0.1:\\d+/pay\\?orderid=RS\\d+"));

		PliPayActivity pay = Robolectric.buildActivity(PliPayActivity.class, page).setup().get();
		JobRun.run(300);
		assertEquals(url, shadowOf(pay.conEvent.plipayView).getLastLoadedUrl());
		pay.findViewById(R.id.title_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		assertTrue(pay.isFinishing());

		// RESULT_OK alone is not taken as paid: the order is still found unpaid on the server.
		shadowOf(vip).receiveResult(page, android.app.Activity.RESULT_OK, null);
		JobRun.run(1500);
		assertEquals(vip.getString(R.string.pay_not_finsh), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOrderPagesPayTheVipByMmAndTheUserBecomesVip() throws Exception {
		MainActivity main = boundOn("860000000000601", "13812340601");
		CrbtRun.hostActivityGroups();
		CrbtRun.openRow(main, "远方的路").findViewById(R.id.set_crbt_layout).performClick();
		JobRun.run(500);
		CrbtRun.clickInDialog(main.getString(R.string.default_set));
		JobRun.run(2500);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(7, intent.getIntExtra("type", 0));
		OrderGroupActivity group = (OrderGroupActivity) CrbtRun.open(intent);
		OrderActivity page = (OrderActivity) CrbtRun.page(group);
		JobRun.run(1500);
		// third-party pay: the goods to choose, then MM, which the test answers paid
		assertEquals(View.VISIBLE, page.findViewById(R.id.pay_layout).getVisibility());
		Purchase.billingAnswer = Purchase.BILL_PAID;
		try {
			group.findViewById(R.id.affirm).performClick();
			JobRun.run(4000);
		} finally {
			// Restored in finally so later tests get the unpaid answer again.
			Purchase.billingAnswer = Purchase.BILL_NOT_PAID;
		}
		// the server recorded the paid order (noticeOther), and the order page's user is VIP
		assertEquals(2, RingApiManager.getInstance(main).getUserOrderState().getOrderstate());
		assertEquals(2, UserManager.getUser(null).getOrderState());
	}
}
