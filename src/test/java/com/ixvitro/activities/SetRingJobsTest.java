package com.ixvitro.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvitro.manager.RingManager;
import com.ixvitro.utils.DialogBottomUtil;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.ralveno.yilingFree.host.MediaProviderStub;
import com.torvira.api.bean.Ring;
import com.torvira.download.DownloadService;
import com.torvira.media.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ringserver.RingServer;

import java.io.File;
import java.util.List;

import static com.ixvitro.activities.SetRingRun.clickInDialog;
import static com.ixvitro.activities.SetRingRun.localRing;
import static com.ixvitro.activities.SetRingRun.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a ring from a ring row: the phone ringtone and the SMS tone (download first, then MediaStore and the system default). */
@RunWith(AppTestRunner.class)
public class SetRingJobsTest {

	/** The MediaStore title of the ring at uri, or null. */
	static String title(Activity activity, Uri uri) {
		// A null uri gives null, so a system default that was never set compares as null.
		if (uri == null) {
			return null;
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.TITLE }, null, null, null);
		try {
			// An empty cursor also gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void callRingFromARowBecomesThePhoneRingtone() throws Exception {
		RingServer server = JobRun.server();
		// Registered before main starts, so the test's MediaStore writes go to the stub.
		MediaProviderStub.register();
		Activity main = main("860000000000401");
		// Counted before the setting, so the +1 below belongs to this setting alone.
		int before = server.getPoints("202");

		// opening the row plays the ring, which downloads it; "set call ring" waits for that download,
		// then offers default or chosen contacts
		CrbtRun.openRow(main, "远方的路").findViewById(R.id.set_call_ring_layout).performClick();
		JobRun.run(300);
		List<String> texts = JobRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// At 300 ms the download is still pending and the dialog says so.
		assertTrue(texts.toString(), texts.contains(main.getString(R.string.downloading)));
		JobRun.run(3000, DownloadService.class, PlayerService.class);
		clickInDialog(main.getString(R.string.default_set));
		JobRun.run(1000);

		assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		assertEquals("远方的路", title(main, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE)));
		assertEquals("远方的路", RingManager.getDefaultRingName(main));
		// Exactly one point for "202" per setting.
		assertEquals(before + 1, server.getPoints("202"));
	}

	@Test
	public void smsRingBecomesTheNotificationSoundAndTheCallDialogOffersTheContacts() throws Exception {
		// The return value is unused. The call only makes sure the server exists before main
		// starts.
		JobRun.server();
		MediaProviderStub.register();
		Activity main = main("860000000000402");

		// the SMS dialog has no contact choice
		DialogBottomUtil.setRingDialogMSG(main, localRing(main, "心跳节拍", 3));
		assertNull(JobRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.select_contact)));
		clickInDialog(main.getString(R.string.default_set));
		JobRun.run(1000);
		assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		assertEquals("心跳节拍", title(main, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION)));
		assertEquals("心跳节拍", RingManager.getDefaultSmsRingName(main));
		// Setting the SMS tone leaves the call ring name unset.
		assertNull(RingManager.getDefaultRingName(main));

		// the call dialog's "select contact" opens the contacts for this ring
		DialogBottomUtil.setRingDialog(main, localRing(main, "心跳节拍", 2));
		clickInDialog(main.getString(R.string.select_contact));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectContactActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(SelectContactActivity.Type.SET_RING, intent.getIntExtra("action", -1));
		assertEquals("心跳节拍", ((Ring.RingInfo) intent.getSerializableExtra("info")).getTrack());

		// a file that is gone cannot be set
		Ring.RingInfo gone = localRing(main, "不见了", 2);
		// The file is deleted after the ring info is made, so playurl names nothing.
		new File(gone.getPlayurl()).delete();
		DialogBottomUtil.setRingDialog(main, gone);
		clickInDialog(main.getString(R.string.default_set));
		JobRun.run(1000);
		assertEquals(main.getString(R.string.set_fail), ShadowToast.getTextOfLatestToast());
		// A failed setting leaves the default ring name unset.
		assertNull(RingManager.getDefaultRingName(main));
	}
}
