package com.ixvitro.broadcast;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.ixvitro.activities.MainActivity;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.torvira.api.GetApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ringserver.RingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The manifest's network receiver (auto-login, the daily number look-up) and the statistics upload. */
@RunWith(AppTestRunner.class)
public class ReceiverJobsTest {

	/**
	 * Check-in is cleared first so that the loop waits for this activity's own check-in and not
	 * one left by an earlier step. It waits up to 50 × 100 ms, then 500 ms more for the work that
	 * follows check-in.
	 */
	private static MainActivity startLoggedIn() throws Exception {
		JobRun.server();
		JobRun.run(1000);
		UserManager.setCheckin(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 50 && UserManager.getCheckin(null) == null; i++) {
			JobRun.run(100);
		}
		JobRun.run(500);
		return main;
	}

	/**
	 * Sent through the application so that the receiver declared in the manifest gets it. The 1500
	 * ms covers the login or look-up it starts.
	 */
	private static void networkChanged() throws InterruptedException {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		JobRun.run(1500);
	}

	@Test
	public void networkChangeLogsInWhenLoggedOutAndLooksUpTheNumberOnceADay() throws Exception {
		MainActivity main = startLoggedIn();
		SharedPreferences first = main.getSharedPreferences("first", 0);
		assertFalse(UserManager.getUser(null).getIstruemobile());

		// logged in with a number that is not the phone's own: the look-up runs once a day
		assertFalse(first.contains("get_number"));
		networkChanged();
		// get_number holds the time of the last look-up. A second change on the same day must
		// leave it unchanged.
		long looked = first.getLong("get_number", 0);
		assertTrue(looked > 0);
		networkChanged();
		assertEquals(looked, first.getLong("get_number", 0));

		// logged out: the change logs in again
		UserManager.setUser(null);
		networkChanged();
		assertNotNull(UserManager.getUser(null));
	}

	@Test
	public void eachCheckInReportsTheOpenPointToTheServer() throws Exception {
		RingServer server = JobRun.server();
		JobRun.run(1000);
		// Points are counted from the current value, so earlier reports do not matter; each
		// check-in adds exactly one.
		int before = server.getPoints("1");
		startLoggedIn();
		assertEquals(before + 1, server.getPoints("1"));

		// a logged-out user is logged in and checked in again on a network change, which reports it again
		UserManager.setUser(null);
		networkChanged();
		assertEquals(before + 2, server.getPoints("1"));
	}

	@Test
	public void serviceStateBackInServiceSignsTheClientWithTheUserAgain() throws Exception {
		startLoggedIn();
		String uid = UserManager.getUser(null).getUid();
		Intent state = new Intent("android.intent.action.SERVICE_STATE");
		// uId is cleared so that only the broadcast can write it back. The same intent is reused,
		// and putExtra replaces "state" each time.
		GetApiImpl.uId = "";
		// 3: radio off (airplane mode) only logs
		RuntimeEnvironment.getApplication().sendBroadcast(state.putExtra("state", 3));
		JobRun.run(200);
		assertEquals("", GetApiImpl.uId);
		// 0 is the service state for being back in service.
		RuntimeEnvironment.getApplication().sendBroadcast(state.putExtra("state", 0));
		JobRun.run(200);
		assertEquals(uid, GetApiImpl.uId);
	}
}
