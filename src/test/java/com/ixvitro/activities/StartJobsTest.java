package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ixvitro.manager.UserManager;
import com.ixvitro.messagecenter.RSMessageCenterService;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.MarketItemInfo;

/** Start, auto-login, the ad page and exit, from the launcher against the replacement server. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

	/**
	 * The splash screen starts the message centre at once and opens the main screen only after its
	 * delay.
	 */
	@Test
	public void splashOpensMainActivityAfterItsDelayAndStartsTheMessageCentre() throws Exception {
		JobRun.server();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent service = shadowOf(init.getApplication()).getNextStartedService();
		assertEquals(RSMessageCenterService.class.getName(), service.getComponent().getClassName());
		// The same parameter string is the key under which MeJobsTest stores messages for the
		// message centre.
		assertEquals("2@@XX", service.getStringExtra(RSMessageCenterService.PARAMETER));

		// Nothing is started at 1400 ms but the main screen is by 1600 ms, so the splash delay
		// must stay inside that window.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1400));
		assertNull(shadowOf(init).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(),
				shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		// The splash must finish so that back from the main screen does not return to it.
		assertTrue(init.isFinishing());
	}

	@Test
	public void mainActivityLogsInThroughTheWholeChainAndStoresTheUser() throws Exception {
		MainActivity main = MoreJobsTest.login();
		assertNotNull(UserManager.getUser(null).getUid());
		assertNotNull(UserManager.getCrbtSpinfo(null));
		// the last step of the chain: check_in answered
		assertNotNull(UserManager.getCheckin(null));
		// get_information is kept for the order screens
		assertTrue(main.getSharedPreferences("first", 0).getString("information", "").contains("00400"));
	}

	@Test
	public void adPageShowsTheServersAdThenClosesBack() throws Exception {
		JobRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent ad = null;
		// Polls for up to 50 × 100 ms, which is 5 s, because the ad page opens only after the
		// server has answered.
		for (int i = 0; i < 50 && ad == null; i++) {
			JobRun.run(100);
			ad = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(StartUpActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(((MarketItemInfo) ad.getSerializableExtra("itemInfo")).getAdtype() == 1);

		StartUpActivity page = Robolectric.buildActivity(StartUpActivity.class, ad).setup().get();
		EditText text = (EditText) page.findViewById(R.id.start_txt);
		assertTrue(text.getText().toString().contains("新歌上架"));
		page.findViewById(R.id.start_close).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backAsksFirstThenFinishesTheAppAndStopsTheMessageCentre() throws Exception {
		JobRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobRun.run(300);
		// The first back press must only ask; the activity is still running while the dialog
		// shows.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());

		// The negative button is the one that exits.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JobRun.run(100);
		assertTrue(main.isFinishing());
		// The stop is recorded on the application, not on the activity, so it is read from there.
		assertEquals(RSMessageCenterService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}
}
