package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.ixvitro.activities.order.OrderGroupActivity;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;

/** The find menu of the main screen: the free entry and the server's campaign entries. */
@RunWith(AppTestRunner.class)
public class FindMenuJobsTest {

	/**
	 * This runs after every test, a failing one too.
	 */
	@After
	public void leave() {
		CrbtRun.leave();
	}

	@Test
	public void findOpensTheMenuWithFreeAndTheBlessingCampaignAndHidesFreeFromAVip() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000001101");
		View menu = (View) main.findViewById(R.id.free_ll).getParent();
		// The menu's container stays hidden until the find button is tapped.
		assertEquals(View.GONE, ((View) menu.getParent()).getVisibility());
		main.findViewById(R.id.find_layout).performClick();
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		// act_getlist lists 你送祝福，我送红包 but no 疯狂猜铃 赢话费
		assertEquals(Arrays.asList(main.getString(R.string.find_free), main.getString(R.string.send_wish)),
				JobRun.texts(menu));

		main.findViewById(R.id.blessing_ll).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitiesWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://act.ringset.example/bless.html", web.getStringExtra("url"));

		// free: the order check for action 3; this phone has no number yet, so it is checked first
		main.findViewById(R.id.free_ll).performClick();
		JobRun.run(500);
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderGroupActivity.class.getName(), order.getComponent().getClassName());
		// A phone with no number gets order screen type 1.
		assertEquals(1, order.getIntExtra("type", 0));

		// a VIP (paid, no end time) has no free entry when the menu opens again
		RingApiManager api = RingApiManager.getInstance(main);
		api.userBinding(api.sendVCode("13312341101", 0).getVcode(), "1", 1);
		// Billing counts as paid only for the order call. The finally puts it back so later calls
		// and tests see unpaid billing.
		JobRun.server().setBillingPaid(true);
		try {
			api.openRingSetOrder(1, 1, "", 0, "13312341101");
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		// Auto login refreshes the stored user, whose order state the loop waits on for up to 50 ×
		// 100 ms.
		UserManager.userAutoLogin(main, false);
		for (int i = 0; i < 50 && UserManager.getUser(null).getOrderState() != 2; i++) {
			JobRun.run(100);
		}
		main.findViewById(R.id.find_layout).performClick();
		// The line next to the free entry is hidden along with it.
		assertEquals(View.GONE, main.findViewById(R.id.free_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.free_iv_line).getVisibility());
	}
}
