package com.torvira.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ralveno.yilingFree.AppTestRunner;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCommonTest {

	/** The player finds a downloaded file under the name the download gave it; songs and rings differ. */
	@Test
	public void saveFileNameIsSharedByPlayerAndDownloadAndSplitsSongFromRing() {
		Track track = new Track();
		track.setTrackid("42");
		track.setTrackType(1);
		PlaylistEntry pe = new PlaylistEntry();
		pe.setTrack(track);

		// The playlist form takes its type from the track, so it matches the track form with type
		// 1.
		assertEquals(BaseCommon.genSaveFileName(track, Integer.valueOf(1)), BaseCommon.genSaveFileName(pe));
		// Type 0 names another file, so a song and a ring with the same id do not overwrite each
		// other.
		assertNotEquals(BaseCommon.genSaveFileName(track, Integer.valueOf(0)), BaseCommon.genSaveFileName(pe));
		assertTrue(BaseCommon.genSaveFileName(pe).endsWith(".mp3"));
	}

	@Test
	public void actionRunsOncePerDayPerKey() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The first call runs the action and marks today, and the second call on the same day is
		// refused.
		assertTrue(BaseCommon.INSTANCE.DoActionInToday(activity, "showTrafficDialog"));
		assertFalse(BaseCommon.INSTANCE.DoActionInToday(activity, "showTrafficDialog"));
		// Each key has its own mark.
		assertTrue(BaseCommon.INSTANCE.DoActionInToday(activity, "other"));

		// a mark left on an earlier day lets it run again
		activity.getSharedPreferences("BaseCommon", Context.MODE_PRIVATE).edit()
				.putString("showTrafficDialog", "20000101").commit();
		// The mark is a string under the key in the BaseCommon preferences, and any other day's
		// value lets the action run.
		assertTrue(BaseCommon.INSTANCE.DoActionInToday(activity, "showTrafficDialog"));
	}

	/** Download needs a mounted card and its directory; cache size and clearing walk the tree. */
	@Test
	public void storageAndCacheDirectoryRules() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "BoxRing/CACHE");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed, the call fails and creates nothing.
		assertFalse(BaseCommon.INSTANCE.checkExternalStorage(dir.getPath(), true));
		assertFalse(dir.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the card mounted and true, a missing directory is created.
		assertTrue(BaseCommon.INSTANCE.checkExternalStorage(dir.getPath(), true));
		assertTrue(dir.isDirectory());

		new File(dir, "sub").mkdirs();
		write(new File(dir, "a"), 3);
		write(new File(dir, "sub/b"), 5);
		// Sizes are summed through subdirectories: 3 + 5 = 8 bytes.
		assertEquals(8, BaseCommon.INSTANCE.recursionFileList(dir.getPath()));

		// Only the contents go, and the directory itself stays.
		BaseCommon.INSTANCE.deleteFileList(dir.getPath());
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		// a file already gone counts as deleted, so it leaves the pending list
		assertTrue(BaseCommon.INSTANCE.deleteFile(new File(dir, "a").getPath()));
	}

	private static void write(File f, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}
}
