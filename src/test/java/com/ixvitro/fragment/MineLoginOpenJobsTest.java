package com.ixvitro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixvitro.activities.LoginAndOpenActivity;
import com.ixvitro.activities.CrbtRun;
import com.ixvitro.activities.MainActivity;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.SPUtil;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;

/** The mine tab's one-step form: number, picture code, SMS code, then bind and open CRBT and the monthly VIP. */
@RunWith(AppTestRunner.class)
public class MineLoginOpenJobsTest {

	/**
	 * Clicks the bottom bar's mine button and returns the view of the MineFragment that is shown;
	 * the isVisible check skips one that is added but hidden.
	 */
	private static View mine(MainActivity main) throws Exception {
		main.findViewById(R.id.bottom_mine).performClick();
		JobRun.run(1000);
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MineFragment && fragment.isVisible()) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no mine tab");
	}

	/** Types the number, asks for the SMS code (the countdown runs) and types it. */
	private static void fill(View mine, String phone) throws Exception {
		((EditText) mine.findViewById(R.id.et_phone_input)).setText(phone);
		// a China Telecom number (this build's carrier) needs no picture code
		assertEquals(View.GONE, mine.findViewById(R.id.ll_img_vcode).getVisibility());
		// Asking for the code starts the countdown: the button stays disabled and its label ends
		// in "s" until the countdown runs out.
		mine.findViewById(R.id.tv_get_text_vcode).performClick();
		JobRun.run(2000);
		assertFalse(mine.findViewById(R.id.tv_get_text_vcode).isEnabled());
		assertTrue(((TextView) mine.findViewById(R.id.tv_get_text_vcode)).getText().toString().endsWith("s"));
		((EditText) mine.findViewById(R.id.et_textvcode_input)).setText(CrbtRun.sms(phone));
		// Confirm is expected to be enabled only once both the number and the code are filled in.
		assertTrue(mine.findViewById(R.id.btn_confirm).isEnabled());
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return JobRun.texts(dialog.getWindow().getDecorView()).toString();
	}

	@After
	public void leave() {
		CrbtRun.leave();
	}

	@Test
	public void billingRefusesTheOpeningUnpaidThenAPaidOneBindsAndOpensCrbt() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000511");
		View mine = mine(main);
		String phone = "18912340511";
		// a number of another carrier is refused by this build's form
		((EditText) mine.findViewById(R.id.et_phone_input)).setText("13912340511");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.fl_phone_error).getVisibility());
		fill(mine, phone);

		mine.findViewById(R.id.btn_confirm).performClick();
		JobRun.run(2000);
		// Passing the dialog's text as the message shows the whole dialog when the refusal text is
		// missing.
		assertTrue(dialogText(), dialogText().contains("未支付：运营商计费未完成"));
		RingApiManager api = RingApiManager.getInstance(main);
		// A refused opening must bind nothing: the CRBT state stays 0, and the login number and
		// the stored phone_number stay empty.
		assertEquals(0, api.getUserCrbtState().getIsCrbt());
		assertEquals("", api.Login(1, "", 1).getMobile());
		assertEquals("", SPUtil.getString("phone_number", ""));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.input_layout).getVisibility());

		// once the countdown is over a new code is sent; paid this time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(mine.findViewById(R.id.tv_get_text_vcode).isEnabled());
		mine.findViewById(R.id.tv_get_text_vcode).performClick();
		JobRun.run(2000);
		((EditText) mine.findViewById(R.id.et_textvcode_input)).setText(CrbtRun.sms(phone));
		// The shared server is set to paid for this confirm only; the finally block restores
		// unpaid for the other tests in the JVM.
		JobRun.server().setBillingPaid(true);
		try {
			mine.findViewById(R.id.btn_confirm).performClick();
			// 4000 ms covers the chain of bind, CRBT opening and state refresh that this confirm
			// runs.
			JobRun.run(4000);
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		assertEquals(1, api.getUserCrbtState().getIsCrbt());
		assertEquals(1, api.getUserCrbtState().getIsDiy());
		assertEquals(phone, SPUtil.getString("phone_number", ""));
		assertEquals(3, SPUtil.getInt("phone_type", -1));
		// the tab shows the bound number and its state: CRBT is open, the monthly VIP is not
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login_ok).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.input_layout).getVisibility());
		assertEquals(phone, ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals(main.getString(R.string.no_vip_), ((TextView) mine.findViewById(R.id.tv_vip_state)).getText().toString());
		assertEquals(main.getString(R.string.upgrade_vip), ((TextView) mine.findViewById(R.id.btn_confirm)).getText().toString());
		assertTrue(UserManager.getUser(null).getIstruemobile());

		// back on the tab later, "upgrade" for the bound Telecom number opens the form in its own page
		main.findViewById(R.id.bottom_search).performClick();
		JobRun.run(500);
		mine(main);
		// The view taken before the tab switch is reused, so this relies on the fragment keeping
		// its view while another tab is shown.
		mine.findViewById(R.id.btn_confirm).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginAndOpenActivity.class.getName(), intent.getComponent().getClassName());
		// The page is built from the captured intent so that its extras (title and number) reach
		// it.
		LoginAndOpenActivity page = Robolectric.buildActivity(LoginAndOpenActivity.class, intent).setup().get();
		assertEquals(main.getString(R.string.upgrade_vip), ((TextView) page.findViewById(R.id.title_text)).getText());
		assertEquals(phone, ((EditText) page.findViewById(R.id.et_phone_input)).getText().toString());
		// "change number" opens it in change mode
		mine.findViewById(R.id.tv_change_tel).performClick();
		// The earlier getNextStartedActivity call consumed the upgrade intent, so this one is the
		// change-number start.
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("type", 0));
	}
}
