package com.ixvitro.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixvitro.activities.MainActivity;
import com.ixvitro.service.UpdateApkService;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.views.AlertDialogCenterLayout;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import ringserver.RingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server-driven upgrade: check_in offers a newer version, the dialog, the download and the installer. */
@RunWith(AppTestRunner.class)
public class UpgradeJobsTest {

	/** Starts the app (it logs in and checks in) and returns the upgrade dialog it shows. */
	private static AlertDialogCenterLayout offer(MainActivity main) throws Exception {
		// Waits up to 50 × 100 ms = 5 s for check_in, then another 500 ms for the dialog to show.
		for (int i = 0; i < 50 && UserManager.getCheckin(null) == null; i++) {
			JobRun.run(100);
		}
		JobRun.run(500);
		AlertDialogCenterLayout dialog = DialogUtil.getCenterLayout();
		assertTrue(dialog.isShowing());
		List<String> texts = JobRun.texts(dialog);
		// The dialog's message text starts with a tab character.
		assertTrue(texts.toString(), texts.contains("\t" + main.getString(R.string.uploadApk)));
		assertTrue(texts.contains("暂不更新") && texts.contains("开始更新"));
		return dialog;
	}

	private static Intent next(Activity activity, String action) {
		Intent intent;
		// Drains the started activities until one has the action; the ones skipped are consumed
		// and a later call will not see them.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		RingServer server = JobRun.server();
		JobRun.run(1000);
		// The raised version applies to this test only; the finally block puts back 4.0 so other
		// tests in the JVM get no offer.
		server.publishApp("4.1", false);
		try {
			// Clearing the stored check_in makes the new MainActivity check in again, and makes
			// offer() wait for that fresh result.
			UserManager.setCheckin(null);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			offer(main).findViewById(R.id.dialog_right).performClick();

			Application app = RuntimeEnvironment.getApplication();
			Intent start;
			do {
				start = shadowOf(app).getNextStartedService();
			} while (!UpdateApkService.class.getName().equals(start.getComponent().getClassName()));
			String url = "http://127.0.0.1:" + server.getPort() + "/files/app/ring-4.1.apk";
			assertEquals(url, start.getStringExtra("UPDATE_URL"));

			// the download service fetches the APK; its broadcast reaches the screen, which opens the installer
			UpdateApkService service = Robolectric.buildService(UpdateApkService.class, start).create()
					.startCommand(0, 1).get();
			// Waits up to 100 × 50 ms = 5 s for the service to stop itself after the download.
			for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
				JobRun.run(50);
			}
			JobRun.run(300);
			Intent install = next(main, Intent.ACTION_VIEW);
			assertNotNull(install);
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
			// an optional update leaves the app running
			assertFalse(main.isFinishing());
		} finally {
			server.publishApp("4.0", false);
		}
	}

	@Test
	public void aForcedUpdateRefusedClosesTheApp() throws Exception {
		RingServer server = JobRun.server();
		JobRun.run(1000);
		server.publishApp("4.2", true);
		try {
			UserManager.setCheckin(null);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AlertDialogCenterLayout dialog = offer(main);
			assertTrue(AppManager.isForceUpdate);
			// On a forced offer, refusing must both finish the screen and start an ACTION_MAIN
			// intent.
			dialog.findViewById(R.id.dialog_left).performClick();
			JobRun.run(300);
			assertTrue(main.isFinishing());
			assertNotNull(next(main, Intent.ACTION_MAIN));
		} finally {
			server.publishApp("4.0", false);
		}
	}
}
