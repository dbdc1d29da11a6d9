package com.ixvitro.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.JobRun;
import com.torvira.api.bean.Ring;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the set-ring, contact-ring and friend-page job tests share. */
public class SetRingRun {

	/** Clicks the view showing text in the dialog shown last. */
	public static void clickInDialog(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View view = JobRun.find(dialog.getWindow().getDecorView(), text);
		assertNotNull(text + " in " + JobRun.texts(dialog.getWindow().getDecorView()), view);
		// The matched view may be a plain label, so the click goes to its first clickable
		// ancestor. This assumes one exists.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Lets the click's work run before the caller asserts.
		JobRun.run(1500);
	}

	/** The main screen of a phone of its own, once it has logged in against the server (user, carrier info and CRBT state). */
	public static Activity main(String imei) throws Exception {
		// the device's player can open the rings
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every source reports 4000 ms long with no preparation delay.
				return new ShadowMediaPlayer.MediaInfo(4000, 0);
			}
		});
		Activity main = CrbtRun.startOn(imei);
		// Waits at most 40 × 250 ms = 10 s for login to end and both carrier info and CRBT state
		// to load. It returns after that regardless, so a slow login shows up in the caller's
		// asserts.
		for (int i = 0; i < 40 && (UserManager.isLogin || UserManager.getCrbtSpinfo(null) == null
				|| UserManager.getCrbtState(null) == null); i++) {
			JobRun.run(250);
		}
		return main;
	}

	/**
	 * After a test whose phone bound its number: the next test is another phone, so the app's API
	 * client (kept in a static) must not go on naming this one.
	 */
	public static void forgetThePhone() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The ids are cleared before the client is rebuilt, so the new instance cannot pick up
		// this phone's ids.
		shadowOf(tm).setDeviceId(null);
		shadowOf(tm).setSubscriberId(null);
		RingApiManager.getInstance(RuntimeEnvironment.getApplication(), true);
		UserManager.setUser(null);
	}

	/** A ring whose file is already on the device (the download is the download code's job). */
	public static Ring.RingInfo localRing(Activity activity, String track, int kind) throws Exception {
		File file = new File(activity.getExternalCacheDir(), track + ".mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		out.close();
		Ring.RingInfo info = new Ring.RingInfo();
		// The "local-" prefix keeps ids distinct from server track ids and unique per track name.
		info.setTrackid("local-" + track);
		info.setTrack(track);
		info.setPlayurl(file.getAbsolutePath());
		info.setRingKind(kind);
		return info;
	}
}
