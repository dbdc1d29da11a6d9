package com.ixvitro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixvitro.diy.WaveformView;
import com.ixvitro.fragment.DiyFragment;
import com.ixvitro.manager.RingManager;
import com.ixvitro.utils.Constant;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Ring;
import com.torvira.download.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DIY jobs from the main screen's DIY tab: record, clip, mix, import, save and upload, my DIY rings. */
@RunWith(AppTestRunner.class)
public class DiyJobsTest {

	/** The host's part: a SIM, a microphone and media lengths (JobRun.microphone). */
	@Before
	public void host() {
		// a device with a SIM: every screen signs its calls as the same user
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000606");
		shadowOf(tm).setSubscriberId("460030000000606");
		JobRun.microphone();
	}

	/** WAV header: format, channels, rate, bits, data bytes. */
	static int[] wav(String path) throws IOException {
		// The header is read as the plain 44-byte form with no extra chunks. A shorter file fails
		// in readFully with an EOFException.
		RandomAccessFile f = new RandomAccessFile(path, "r");
		try {
			byte[] h = new byte[44];
			f.readFully(h);
			// WAV header fields are little-endian. The offsets are 20 for the format (1 is PCM, 6
			// is A-law), 22 for channels, 24 for the rate and 34 for bits per sample.
			ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
			// The data size is taken from the file length and not from the header. This counts
			// whatever follows byte 44 as audio.
			return new int[] { b.getShort(20), b.getShort(22), b.getInt(24), b.getShort(34), (int) (f.length() - 44) };
		} finally {
			f.close();
		}
	}

	private MainActivity main;

	private Activity diyTab(int button) throws Exception {
		JobRun.server();
		// MainActivity stays out of the started list, so closeScreens never destroys it.
		main = start(MainActivity.class, new Intent());
		JobRun.run(1500);
		// getNextStartedActivity pops the queue. Draining it here means the one read after the
		// click is the DIY screen and not an earlier page.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the day's ad page
		}
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_diy);
		JobRun.run(300);
		// The DIY view must exist first: findDiy throws if no DiyFragment has a view yet.
		findDiy().findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	private View findDiy() {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiyFragment && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("DIY tab not shown");
	}

	/** Runs until the activity starts another one or the time is up. */
	private static Intent next(Activity a, long ms) throws Exception {
		// The loop polls in 200 ms steps, so a limit that isn't a multiple of 200 rounds up. On a
		// timeout it returns null, and callers then fail on the null intent.
		for (long t = 0; t < ms; t += 200) {
			JobRun.run(200);
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null) {
				return i;
			}
		}
		return null;
	}

	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		if (cls != MainActivity.class) {
			// Newest first, so closeScreens destroys screens in the reverse of their opening
			// order.
			started.add(0, c);
		}
		return c.get();
	}

	/** Screens left open would keep their static "opened from" flags for the next test. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : started) {
			try {
				// A screen that finished or was destroyed during the test may throw here. That
				// must not hide the test's own result.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
	}

	/** Taps the view that reads text, under view. */
	static boolean tap(View view, String text) {
		View found = JobRun.find(view, text);
		// This is false when no view shows the text, and also when the found view has no click
		// listener.
		return found != null && found.performClick();
	}

	/** Writes a 16-bit PCM WAV tone: seconds long, at rate, in channels. */
	static File tone(File f, int seconds, int rate, int channels) throws IOException {
		f.getParentFile().mkdirs();
		// Frames, not samples. For example, 3 s at 44100 Hz is 132300 frames, and in stereo that
		// is 529200 data bytes.
		int n = seconds * rate;
		ByteBuffer b = ByteBuffer.allocate(44 + n * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
		// The four-byte chunk tags go in as little-endian ints, so they land in file byte order.
		// The first size is the data size plus 36, the rest of the 44-byte header.
		b.putInt(0x46464952).putInt(36 + n * channels * 2).putInt(0x45564157).putInt(0x20746d66).putInt(16)
				.putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
				.putShort((short) (channels * 2)).putShort((short) 16).putInt(0x61746164).putInt(n * channels * 2);
		for (int i = 0; i < n; i++) {
			for (int c = 0; c < channels; c++) {
				// A 330 Hz sine at amplitude 6000 stays well inside the 16-bit range. Every
				// channel gets the same sample.
				b.putShort((short) (6000 * Math.sin(2 * Math.PI * 330 * i / rate)));
			}
		}
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		out.write(b.array());
		out.close();
		return f;
	}

	/** The ring row (RingItemView) that shows track, under view. */
	static View row(View view, String track) {
		// The match is on the track in the row's RingInfo tag, not on the text it shows. The
		// search is depth first and the first match wins.
		if (view instanceof com.ixvitro.views.RingItemView && view.getTag() instanceof Ring.RingInfo
				&& track.equals(((Ring.RingInfo) view.getTag()).getTrack())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), track);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs until the row shows up. */
	static View awaitRow(Activity a, String track) throws Exception {
		// It polls 40 times at 200 ms, so it waits up to 8 s.
		for (int t = 0; t < 40; t++) {
			JobRun.run(200);
			View decor = a.getWindow().getDecorView();
			// A list only makes rows for the space it is laid out in. The fixed 480×1600 layout
			// gives it room to make rows after new data arrives.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 1600);
			View r = row(decor, track);
			if (r != null) {
				return r;
			}
		}
		// On failure the message lists the screen's texts to show what was there instead.
		throw new AssertionError("no row " + track + " in " + JobRun.texts(a.getWindow().getDecorView()));
	}

	@Test
	public void recordClipAndSave() throws Exception {
		// record: the voice goes to a 22050 Hz mono 16-bit WAV, then to the clipping screen
		RecordActivity record = (RecordActivity) diyTab(R.id.record_a);
		record.findViewById(R.id.record).performClick();
		// The recording runs 3 s between the two taps.
		JobRun.run(3000);
		record.findViewById(R.id.record).performClick();
		Intent clip = shadowOf(record).getNextStartedActivity();
		assertEquals(ClippingActivity.class.getName(), clip.getComponent().getClassName());
		Ring.RingInfo recorded = (Ring.RingInfo) clip.getSerializableExtra("info");
		int[] h = wav(recorded.getPlayurl());
		assertEquals(Arrays.asList(1, 1, 22050, 16), Arrays.asList(h[0], h[1], h[2], h[3]));
		// At 16-bit mono, 2 bytes make one frame. The check asks for more than half a second of
		// the 3 s.
		int recordedFrames = h[4] / 2;
		assertTrue("recorded frames " + recordedFrames, recordedFrames > 22050 / 2);

		// clip: resampled, drawn, then Finish: MP3, the selection cut out, A-law WAV in the DIY folder
		ClippingActivity clipping = start(ClippingActivity.class, clip);
		JobRun.run(2000);
		assertEquals("录音", ((TextView) clipping.findViewById(R.id.name)).getText().toString());
		assertTrue(((WaveformView) clipping.findViewById(R.id.waveform)).maxPos() > 0);
		// a 3 s recording: the markers (and the times above them) stand more than a marker's width apart
		View startMarker = clipping.findViewById(R.id.startmarker);
		assertTrue(clipping.findViewById(R.id.endmarker).getLeft() - startMarker.getRight() > startMarker.getWidth());
		clipping.onFinish((View) null);
		Intent set = next(clipping, 15000);
		assertEquals(DiySetActivity.class.getName(), set.getComponent().getClassName());
		Ring.RingInfo made = (Ring.RingInfo) set.getSerializableExtra("info");
		assertTrue(made.getPlayurl(), made.getPlayurl().contains("/DIY/"));
		h = wav(made.getPlayurl());
		// A-law is 8-bit, so in the result one byte is one frame. That lets the data size be
		// compared with recordedFrames directly.
		assertEquals(Arrays.asList(6, 1, 22050, 8), Arrays.asList(h[0], h[1], h[2], h[3]));
		// the selection is the whole recording, give or take the MP3 frame
		assertEquals(recordedFrames, h[4], 22050 * 0.2);

		// save: renamed on leaving, kept in the DIY table with its new file name
		ActivityController<DiySetActivity> c = Robolectric.buildActivity(DiySetActivity.class, set).setup();
		((EditText) c.get().findViewById(R.id.edit)).setText("我的/声音?");
		// The name field drops the slash and the question mark as they are typed.
		assertEquals("我的声音", ((EditText) c.get().findViewById(R.id.edit)).getText().toString());
		// set it as a contact's call ring: on to the contact picker
		assertTrue(tap(c.get().getWindow().getDecorView(), c.get().getString(R.string.contact_ring)));
		Intent contacts = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SelectContactActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals(2, ((Ring.RingInfo) contacts.getSerializableExtra("info")).getRingKind());
		// The rename and the DIY table entry are expected once the screen is destroyed, so the
		// list is read only after that.
		c.pause().stop().destroy();
		Ring.RingInfo saved = null;
		for (Ring.RingInfo info : RingManager.getDiyList(main)) {
			if ("我的声音".equals(info.getTrack())) {
				saved = info;
			}
		}
		assertNotNull(saved);
		// The file now carries the typed name, and it must exist under that name.
		assertTrue(saved.getPlayurl(), saved.getPlayurl().endsWith("/DIY/我的声音.wav") && new File(saved.getPlayurl()).isFile());

		// my DIY rings: the local ring's edit button clips it again and keeps the new file in its row
		MyRingActivity my = start(MyRingActivity.class, new Intent(main, MyRingActivity.class).putExtra(BaseActivity.ID_KEY, 2));
		awaitRow(my, "我的声音").findViewById(R.id.edit_layout).performClick();
		Intent edit = shadowOf(my).getNextStartedActivityForResult().intent;
		// The edit button sends the ring with source 8.
		assertEquals(8, ((Ring.RingInfo) edit.getSerializableExtra("info")).getRingSource());
		clipping = start(ClippingActivity.class, edit);
		JobRun.run(2000);
		clipping.onFinish((View) null);
		// This waits up to 75 × 200 ms = 15 s for the clipping screen to finish.
		for (int t = 0; t < 75 && !clipping.isFinishing(); t++) {
			JobRun.run(200);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(clipping).getResultCode());
		String edited = null;
		for (Ring.RingInfo info : RingManager.getDiyList(main)) {
			if (info.getId() == saved.getId()) {
				edited = info.getPlayurl();
			}
		}
		// The re-clipped file is written under DECODE, not DIY. The ring's row now points to it.
		assertTrue(edited, edited.contains("/DECODE/") && wav(edited)[4] > 0);
	}

	@Test
	public void importClipPublishAndListMyDiy() throws Exception {
		// 3 s of 44100 Hz stereo goes in, so the expected result is 3 × 22050 = 66150 bytes ±
		// 4410.
		File song = tone(new File(Constant.Path.RootPath, "music/海边.wav"), 3, 44100, 2);
		// import (type 1): the local tab scans the storage, the row's button goes to clipping
		ImportActivity imp = (ImportActivity) diyTab(R.id.cut_a);
		assertTrue(tap(imp.getWindow().getDecorView(), imp.getString(R.string.start_scan)));
		awaitRow(imp, "海边").findViewById(R.id.button).performClick();
		Intent clip = shadowOf(imp).getNextStartedActivity();
		assertEquals(song.getPath(), ((Ring.RingInfo) clip.getSerializableExtra("info")).getPlayurl());
		ClippingActivity clipping = start(ClippingActivity.class, clip);
		JobRun.run(2000);
		clipping.onFinish((View) null);
		Intent set = next(clipping, 15000);
		int[] h = wav(((Ring.RingInfo) set.getSerializableExtra("info")).getPlayurl());
		// 44100 Hz stereo became 22050 Hz mono
		assertEquals(Arrays.asList(6, 1, 22050), Arrays.asList(h[0], h[1], h[2]));
		assertEquals(3 * 22050, h[4], 22050 * 0.2);

		// publish: an unchanged name is refused, a new one uploads (get_uploadurl, the file, upload_userring)
		DiySetActivity diySet = start(DiySetActivity.class, set);
		// Publishing with the name as it was opened is refused.
		diySet.onPublished(null);
		assertEquals(diySet.getString(R.string.input_sense_name), ShadowToast.getTextOfLatestToast());
		((EditText) diySet.findViewById(R.id.edit)).setText("");
		diySet.onPublished(null);
		assertEquals(diySet.getString(R.string.works_is_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) diySet.findViewById(R.id.edit)).setText("海边的歌");
		diySet.onPublished(null);
		// 3 s covers the three server calls of the upload.
		JobRun.run(3000);
		assertEquals(diySet.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());

		// my DIY rings: the server's list (get_userring_list) shows the upload
		Intent mine = new Intent(main, MyRingActivity.class).putExtra(BaseActivity.ID_KEY, 2);
		MyRingActivity my = start(MyRingActivity.class, mine);
		awaitRow(my, "海边的歌");

		// import type 2 (the call/SMS ring pickers) hands the picked ring back
		imp = start(ImportActivity.class, new Intent(main, ImportActivity.class).putExtra("type", 2));
		assertTrue(tap(imp.getWindow().getDecorView(), imp.getString(R.string.start_scan)));
		awaitRow(imp, "海边").findViewById(R.id.button).performClick();
		assertTrue(imp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(imp).getResultCode());
		assertEquals(song.getPath(), ((Ring.RingInfo) shadowOf(imp).getResultIntent().getSerializableExtra("info")).getPlayurl());
	}

	@Test
	public void mixRecordingOverBackground() throws Exception {
		// the mixer takes a recording: record, clip, and the clip comes back through the recorder
		AudioMixActivity mix = (AudioMixActivity) diyTab(R.id.audio_mix);
		mix.onRecord(null);
		RecordActivity record = start(RecordActivity.class, shadowOf(mix).getNextStartedActivity());
		record.findViewById(R.id.record).performClick();
		JobRun.run(1500);
		record.findViewById(R.id.record).performClick();
		ClippingActivity clipping = start(ClippingActivity.class, shadowOf(record).getNextStartedActivity());
		JobRun.run(2000);
		clipping.onFinish((View) null);
		JobRun.run(4000);
		assertTrue(clipping.isFinishing());
		// The result is 1, not RESULT_OK.
		assertEquals(1, shadowOf(clipping).getResultCode());
		// Results are not carried between these separately built screens, so each one is handed
		// back by hand, innermost first.
		shadowOf(record).receiveResult(new Intent(record, ClippingActivity.class), 1, shadowOf(clipping).getResultIntent());
		assertTrue(record.isFinishing());
		shadowOf(mix).receiveResult(new Intent(mix, RecordActivity.class), 1, shadowOf(record).getResultIntent());
		assertEquals(1, ((ViewGroup) mix.findViewById(R.id.audio_scroll)).getChildCount());

		// the background: ImportActivity type 3, the server's background rings (get_ring_list "-3")
		mix.onAddBG(null);
		ImportActivity imp = start(ImportActivity.class, shadowOf(mix).getNextStartedActivity());
		assertTrue(tap(imp.findViewById(R.id.indicator), imp.getString(R.string.absolute_music)));
		awaitRow(imp, "钢琴背景").findViewById(R.id.button).performClick();
		// DownloadService runs along with the main loop so the background ring downloads. The wait
		// is up to 150 × 200 ms = 30 s.
		for (int t = 0; t < 150 && !imp.isFinishing(); t++) {
			JobRun.run(200, DownloadService.class);
		}
		assertTrue(imp.isFinishing());
		shadowOf(mix).receiveResult(new Intent(mix, ImportActivity.class), Activity.RESULT_OK, shadowOf(imp).getResultIntent());
		assertEquals("钢琴背景", ((TextView) mix.findViewById(R.id.add_bg)).getText().toString());

		// mix and encode: 8000 Hz A-law as long as the background (8 s)
		mix.onFinish(null);
		Intent set = next(mix, 15000);
		assertEquals(DiySetActivity.class.getName(), set.getComponent().getClassName());
		int[] h = wav(((Ring.RingInfo) set.getSerializableExtra("info")).getPlayurl());
		assertEquals(Arrays.asList(6, 1, 8000), Arrays.asList(h[0], h[1], h[2]));
		// 8 s × 8000 Hz at 8 bits is 64000 bytes. The tolerance is 8000 × 0.3 = 2400 bytes.
		assertEquals(8 * 8000, h[4], 8000 * 0.3);
	}
}
