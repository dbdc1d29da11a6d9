package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;

/** Logging in with an SMS code (LoginActivity) from the me tab, and its refusals. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {

	@After
	public void leave() {
		CrbtRun.leave();
	}

	@Test
	public void theMeTabLogsInWithTheCodeSentToTheNumber() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000501");
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_me);
		JobRun.run(1000);
		main.findViewById(R.id.me_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = (LoginActivity) CrbtRun.open(intent);
		// The title comes back as a CharSequence, compared with the string as it is.
		assertEquals(main.getString(R.string.btn_login), ((TextView) login.findViewById(R.id.title_text)).getText());

		((EditText) login.findViewById(R.id.number_edit)).setText("13912340501");
		login.findViewById(R.id.get_vcode).performClick();
		JobRun.run(1500);
		assertEquals(main.getString(R.string.authCodeSendSucc), ShadowToast.getTextOfLatestToast());
		// the countdown runs on the button
		assertFalse(login.findViewById(R.id.get_vcode).isEnabled());
		assertTrue(((TextView) login.findViewById(R.id.get_vcode)).getText().toString().endsWith("秒后重新获取"));

		((EditText) login.findViewById(R.id.vcode_edit)).setText(CrbtRun.sms("13912340501"));
		login.findViewById(R.id.btn_login).performClick();
		JobRun.run(2500);
		assertEquals(main.getString(R.string.my_login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals("13912340501", UserManager.getUser(null).getMobile());
		// the number is bound on the server too
		assertEquals("13912340501", RingApiManager.getInstance(main).Login(1, "", 1).getMobile());
	}

	@Test
	public void aWrongOrEmptyCodeOrNumberIsRefused() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000502");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText number = (EditText) login.findViewById(R.id.number_edit);
		EditText code = (EditText) login.findViewById(R.id.vcode_edit);

		login.findViewById(R.id.get_vcode).performClick();
		assertEquals(main.getString(R.string.number_can_not_null), ShadowToast.getTextOfLatestToast());
		number.setText("1391234");
		login.findViewById(R.id.get_vcode).performClick();
		assertEquals(main.getString(R.string.phonenumber_fails), ShadowToast.getTextOfLatestToast());
		// A refused number doesn't start the countdown.
		assertTrue(login.findViewById(R.id.get_vcode).isEnabled());

		number.setText("13912340502");
		login.findViewById(R.id.get_vcode).performClick();
		JobRun.run(1500);
		login.findViewById(R.id.btn_login).performClick();
		// The empty code is refused before any server call, so no run is needed.
		assertEquals(main.getString(R.string.vcode_can_not_null), ShadowToast.getTextOfLatestToast());
		String sent = CrbtRun.sms("13912340502");
		// This picks a code that can't be the one sent.
		code.setText(sent.equals("1234") ? "4321" : "1234");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getString(R.string.VcodeError), ShadowToast.getTextOfLatestToast());
		// the right code for another number than the one it was sent to
		code.setText(sent);
		// A code is good only for the number it was sent to.
		number.setText("13912340599");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(main.getString(R.string.VcodeError), ShadowToast.getTextOfLatestToast());
		JobRun.run(1000);
		assertFalse(login.isFinishing());
		// An empty mobile means the server bound no number.
		assertEquals("", RingApiManager.getInstance(main).Login(1, "", 1).getMobile());
	}

	@Test
	public void loggingInToOpenCrbtGoesOnToTheOpenPageWhichBillingRefusesUnpaid() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000503");
		// The dowhat extra makes login go on to the open page instead of just closing.
		Intent intent = new Intent(main, LoginActivity.class).putExtra("dowhat", "OpenCrbtActivity");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.number_edit)).setText("13912340503");
		login.findViewById(R.id.get_vcode).performClick();
		JobRun.run(1500);
		((EditText) login.findViewById(R.id.vcode_edit)).setText(CrbtRun.sms("13912340503"));
		login.findViewById(R.id.btn_login).performClick();
		JobRun.run(2500);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(OpenCrbtActivity.class.getName(), next.getComponent().getClassName());

		OpenCrbtActivity open = (OpenCrbtActivity) CrbtRun.open(next);
		assertEquals("13912340503", ((EditText) open.findViewById(R.id.et_number)).getText().toString());
		open.findViewById(R.id.btn_open).performClick();
		JobRun.run(2000);
		// The server's unpaid message is shown as it is, and the page stays open.
		assertEquals("未支付：运营商计费未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(open.isFinishing());
		assertEquals(0, RingApiManager.getInstance(main).getUserCrbtState().getIsCrbt());

		// Billing is paid only for this tap. The finally sets it back to unpaid for the tests that
		// follow.
		JobRun.server().setBillingPaid(true);
		try {
			open.findViewById(R.id.btn_open).performClick();
			JobRun.run(2000);
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		assertEquals(main.getString(R.string.str_crbtopen_request_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(open.isFinishing());
		assertEquals(1, RingApiManager.getInstance(main).getUserCrbtState().getIsCrbt());
		// the app keeps the new state too, showing CRBT open
		assertEquals(1, UserManager.getCrbtState(null).getIsCrbt());
	}
}
