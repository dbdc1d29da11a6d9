package com.ixvitro.messagecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.ixvitro.activities.InitActivity;
import com.ixvitro.activities.MainActivity;
import com.ixvitro.fragment.MeFragment;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre from the splash: the polling service, the stored messages, the notification and the me tab. */
@RunWith(AppTestRunner.class)
public class MessageCentreJobsTest {

	/**
	 * Counts message-centre broadcasts sent so far. The test compares counts before and after,
	 * because the first poll may already have sent some.
	 */
	private static int broadcasts() {
		int n = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (RSMessageCenterService.MESSAGE_BROADCAST.equals(sent.getAction())) {
				n++;
			}
		}
		return n;
	}

	/** The latest start of the message centre service the app asked for. */
	private static Intent nextStart() {
		// With no start of the message-centre service in the queue, last stays null and the test
		// fails on the parameter check.
		Intent last = null;
		Intent intent;
		// Drains the whole queue, so a later call only sees starts made after this one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (RSMessageCenterService.class.getName().equals(intent.getComponent().getClassName())) {
				last = intent;
			}
		}
		assertEquals("2@@XX", last.getStringExtra(RSMessageCenterService.PARAMETER));
		return last;
	}

	@Test
	public void aNewServerMessageIsStoredNotifiedAndCountedOnTheMeTab() throws Exception {
		JobRun.server();
		JobRun.run(1000);
		// a phone of its own, so its own user (and message centre) on the server; the API client of an
		// earlier test still names that test's phone
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000909");
		shadowOf(tm).setSubscriberId("460030000000909");
		RingApiManager.getInstance(RuntimeEnvironment.getApplication(), true);
		UserManager.setCheckin(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits at most 50 × 100 ms for the check-in against this phone's new user. The loop ends
		// as soon as a check-in is set.
		for (int i = 0; i < 50 && UserManager.getCheckin(null) == null; i++) {
			JobRun.run(100);
		}

		// the splash starts the polling service; its first poll finds nothing newer than now
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent start = nextStart();
		ServiceController<RSMessageCenterService> service = Robolectric.buildService(RSMessageCenterService.class, start)
				.create().startCommand(0, 1);
		// The first poll stores a list that may be empty. The loop waits until that list exists.
		for (int i = 0; i < 50 && RSMessageUtil.getMessageListByLoc(main).getMessageList() == null; i++) {
			JobRun.run(100);
		}
		assertEquals(0, RSMessageManager.INSTANCE.getNoneReadedMsgNum("2@@XX"));
		// Taken after the first poll, so the later check counts only the new message.
		int before = broadcasts();

		// the user sends feedback: the server answers in the user's message centre
		assertEquals(1, RingApiManager.getInstance(main).feedBack(main, "铃声很好听").getCode());
		// the app polls again (as it does after a login)
		RSMessageManager.INSTANCE.getMessageNow(main, "2@@XX");
		// The same service object gets the new start, with its own start id.
		service.withIntent(nextStart()).startCommand(0, 2);
		for (int i = 0; i < 50 && RSMessageUtil.getMessageListByLoc(main).getMessageList().isEmpty(); i++) {
			JobRun.run(100);
		}
		// Extra time after the message is stored, for the broadcast and the notification.
		JobRun.run(300);

		List<MessageInfo> stored = RSMessageUtil.getMessageListByLoc(main).getMessageList();
		assertEquals(1, stored.size());
		assertEquals("感谢您的反馈", stored.get(0).getTitle());
		assertTrue(stored.get(0).getContent().contains("铃声很好听"));
		assertEquals(1, RSMessageManager.INSTANCE.getNoneReadedMsgNum("2@@XX"));
		assertEquals(before + 1, broadcasts());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("您有1条未读消息", shadowOf(shown.get(0)).getContentText().toString());

		// polling again brings nothing twice
		RSMessageManager.INSTANCE.getMessageNow(main, "2@@XX");
		// Nothing new is expected here, so there is no condition to wait on, only a fixed wait.
		service.withIntent(nextStart()).startCommand(0, 3);
		JobRun.run(1500);
		assertEquals(1, RSMessageUtil.getMessageListByLoc(main).getMessageList().size());
		assertEquals(before + 1, broadcasts());

		// the me tab's message button shows that there is news
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_me);
		JobRun.run(1000);
		// Other fragments may sit in the manager. Only a visible MeFragment is checked.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MeFragment && fragment.isVisible()) {
				assertEquals(main.getString(R.string.message_count),
						((Button) fragment.getView().findViewById(R.id.message)).getText().toString());
				// Leaving the loop without this return means no visible me tab was found.
				return;
			}
		}
		throw new AssertionError("the me tab is not shown");
	}
}
