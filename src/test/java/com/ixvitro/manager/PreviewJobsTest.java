package com.ixvitro.manager;

import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvitro.activities.FriendActivity;
import com.ixvitro.activities.RingDetailActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.ralveno.yilingFree.host.MediaProviderStub;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.torvira.download.DownloadService;
import com.torvira.media.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview a ring from a ring list: play, stop, switch, pause in the background and resume. */
@RunWith(AppTestRunner.class)
public class PreviewJobsTest {

	/**
	 * Robolectric's MediaPlayer plays what it has media info for: like a device, every source but a
	 * file that is not there (4 s long).
	 */
	public static void devicePlayer() {
		// The source's path is read from DataSource's private dataSource field by reflection; if
		// the field is missing this throws IllegalStateException.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				try {
					Field field = DataSource.class.getDeclaredField("dataSource");
					field.setAccessible(true);
					String path = (String) field.get(source);
					// Only absolute paths are checked. URLs and content URIs always get media
					// info, and a missing file gets null, meaning no media info.
					if (path.startsWith("/") && !new File(path).exists()) {
						return null;
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				// A length of 4000 ms and a preparation delay of 0.
				return new ShadowMediaPlayer.MediaInfo(4000, 0);
			}
		});
	}

	/** The ring list of a part (RingDetailActivity), as the home tab's parts open it. */
	static ActivityController<RingDetailActivity> part(String pid, String name) throws Exception {
		Part.PartInfo info = new Part.PartInfo();
		info.setPid(pid);
		info.setName(name);
		// Synopsis is an inner class, so it is created through the info instance.
		Part.PartInfo.Synopsis synopsis = info.new Synopsis();
		synopsis.setSType("1");
		info.setSynopsis(synopsis);
		ActivityController<RingDetailActivity> controller = Robolectric.buildActivity(RingDetailActivity.class,
				new Intent().putExtra("info", info)).setup();
		// 1500 ms lets the list load from the server before its rows are read.
		JobRun.run(1500);
		return controller;
	}

	/** Taps the row at position (0 is the header) and runs until a ring plays, at most 10 s. */
	static View tap(ListView rows, int position) throws Exception {
		// getChildAt counts from the first visible row, so the first visible position is
		// subtracted from the adapter position.
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		rows.performItemClick(row, position, 0);
		// Up to 100 rounds of 100 ms, that is 10 s; a ring that never plays just falls through,
		// and the caller asserts on it.
		for (int i = 0; i < 100 && !PlayRingManager.isPlaying(); i++) {
			JobRun.run(100, PlayerService.class, DownloadService.class);
		}
		// The extra 300 ms lets the row views catch up after playback starts.
		JobRun.run(300, PlayerService.class, DownloadService.class);
		return row;
	}

	static ListView rows(RingDetailActivity activity) {
		// The rows are the RingListView's first child.
		return (ListView) ((RingListView) activity.findViewById(R.id.listview)).getChildAt(0);
	}

	@Before
	public void setUp() throws Exception {
		JobRun.server();
		devicePlayer();
	}

	@Test
	public void tappingARowPlaysItTappingAgainStopsAndAnotherRowTakesOver() throws Exception {
		RingDetailActivity activity = part("102", "搞笑铃声").get();
		RingListView list = (RingListView) activity.findViewById(R.id.listview);
		ListView rows = rows(activity);

		View first = tap(rows, 1);
		assertTrue(PlayRingManager.isPlaying());
		assertEquals("1005", PlayRingManager.getPlayId());
		// the ring is fetched into the music folder and played from there
		assertEquals(DownloadManager.getInstance().getDownloadPath(PlayRingManager.getPlayTrack()),
				PlayRingManager.getPlayUri());
		// the engine reports progress each second: the row's circle shows it
		for (int i = 0; i < 20 && PlayRingManager.PlayState != PlayRingManager.State.PLAY; i++) {
			// Waits up to 20 × 100 ms = 2 s for the engine's first progress report to set the PLAY
			// state.
			JobRun.run(100, PlayerService.class);
		}
		assertEquals(PlayRingManager.State.PLAY, PlayRingManager.PlayState);
		assertTrue(PlayRingManager.isPlaying());
		assertEquals(View.VISIBLE, first.findViewById(R.id.play_progress).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.operate_layout).getVisibility());

		// another row: the first stops, the second plays
		View second = tap(rows, 2);
		assertEquals("1006", PlayRingManager.getPlayId());
		assertTrue(PlayRingManager.isPlaying());
		assertEquals("1006", list.getSelectedId());
		assertEquals(View.GONE, first.findViewById(R.id.play_progress).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.play_progress).getVisibility());

		// the same row again stops it and closes the row
		rows.performItemClick(second, 2, 0);
		JobRun.run(500, PlayerService.class, DownloadService.class);
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(PlayRingManager.State.STOP, PlayRingManager.PlayState);
		assertNull(list.getSelectedId());
		assertEquals(View.GONE, second.findViewById(R.id.play_progress).getVisibility());

		// a ring plays to its end and the row shows it stopped
		tap(rows, 3);
		// getChildAt(3) is row 3 only while the list is still scrolled to the top.
		View third = rows.getChildAt(3);
		// Waits up to 10 s, enough for the 4 s ring to play to its end.
		for (int i = 0; i < 100 && PlayRingManager.isPlaying(); i++) {
			JobRun.run(100, PlayerService.class);
		}
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(PlayRingManager.State.STOP, PlayRingManager.PlayState);
		assertEquals(View.GONE, third.findViewById(R.id.play_progress).getVisibility());
	}

	@Test
	public void aRingTheServerNoLongerHasFailsWithAToastAndTheRowShowsStopped() throws Exception {
		RingDetailActivity activity = part("103", "节日祝福").get();
		RingListView list = (RingListView) activity.findViewById(R.id.listview);
		((Ring.RingInfo) list.getAdapterList().get(0)).setTrackid("9999"); // gone from the server since the list came
		tap(rows(activity), 1);
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(activity.getString(R.string.ring_play_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("9999", PlayRingManager.getPlayId());
		assertNull(PlayRingManager.getPlayUri());
	}

	@Test
	public void leavingTheAppPausesTheRingComingBackResumesItAndAnotherScreenStopsIt() throws Exception {
		ActivityController<RingDetailActivity> controller = part("102", "搞笑铃声");
		RingDetailActivity activity = controller.get();
		tap(rows(activity), 1);
		assertTrue(PlayRingManager.isPlaying());

		// the home screen comes to the top
		top(activity, "com.android.launcher3");
		controller.pause().stop();
		JobRun.run(300, PlayerService.class);
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(PlayRingManager.State.PAUSE, PlayRingManager.PlayState);

		// back to the app: the same ring goes on
		top(activity, activity.getPackageName());
		controller.restart().start().resume();
		for (int i = 0; i < 100 && !PlayRingManager.isPlaying(); i++) {
			JobRun.run(100, PlayerService.class);
		}
		assertTrue(PlayRingManager.isPlaying());
		assertEquals("1005", PlayRingManager.getPlayId());

		// another screen of the app on top stops it
		controller.pause().stop();
		JobRun.run(300, PlayerService.class);
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(PlayRingManager.State.STOP, PlayRingManager.PlayState);
	}

	@Test
	public void theDefaultRingPagePlaysThePhonesRingtoneAndStopsItOnASecondTap() throws Exception {
		// the phone's ringtone is a sound file known to the media store
		MediaProviderStub.register();
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getExternalCacheDir(), "dingdong.wav");
		FileOutputStream out = new FileOutputStream(file);
		// 44 zero bytes are enough, because devicePlayer only checks that the file exists.
		out.write(new byte[44]);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "叮咚");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, uri);

		ContactInfo defaults = new ContactInfo();
		// Contact id 0 with the default-ring name opens the page for the phone's default ringtone.
		defaults.setContactId(0);
		defaults.setName(app.getString(R.string.default_ring));
		FriendActivity page = Robolectric.buildActivity(FriendActivity.class,
				new Intent().putExtra("info", defaults)).setup().get();
		JobRun.run(1500);
		ImageView state = (ImageView) page.findViewById(R.id.call_ring_play_state);
		page.findViewById(R.id.call_ring_layout).performClick();
		for (int i = 0; i < 100 && !PlayRingManager.isPlaying(); i++) {
			JobRun.run(100, PlayerService.class);
		}
		assertTrue(PlayRingManager.isPlaying());
		assertEquals(file.getAbsolutePath(), PlayRingManager.getPlayUri());
		// The play-state icon is compared by the drawable resource it was created from.
		assertEquals(R.drawable.set_default_btn_stop, shadowOf(state.getDrawable()).getCreatedFromResId());

		page.findViewById(R.id.call_ring_layout).performClick();
		JobRun.run(300, PlayerService.class);
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(R.drawable.set_default_btn_play, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	/** The host's part: the task the system reports on top. */
	private static void top(Context context, String pkg) {
		RunningTaskInfo task = new RunningTaskInfo();
		// Only topActivity is filled in; its package is what the test varies.
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}
}
