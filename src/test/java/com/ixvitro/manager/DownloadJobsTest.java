package com.ixvitro.manager;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.activities.MyRingActivity;
import com.ixvitro.activities.RingDetailActivity;
import com.ixvitro.db.DownloadDBHelper;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Ring;
import com.torvira.download.DownloadJob;
import com.torvira.download.DownloadService;
import com.torvira.media.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import ringserver.RingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Downloading a ring into the music folder, my downloads, and Back stopping a running download. */
@RunWith(AppTestRunner.class)
public class DownloadJobsTest {

	@Before
	public void setUp() throws Exception {
		// The shared server and the file-aware player are set up before any screen opens.
		JobRun.server();
		PreviewJobsTest.devicePlayer();
	}

	/** The ring is not downloaded yet (an earlier run of the app in this JVM may have). */
	private static void notDownloaded(String id) {
		// The record is removed only when it exists, so the test does not depend on the order
		// tests run in this JVM.
		if (DownloadManager.getInstance().isExistDB(id)) {
			DownloadManager.getInstance().removeDownload(id);
		}
	}

	@Test
	public void aDownloadedRingIsListedInMyDownloadsWithItsPriceAndPlaysFromTheFile() throws Exception {
		notDownloaded("1013");
		RingDetailActivity detail = PreviewJobsTest.part("104", "经典老歌").get();
		ListView rows = PreviewJobsTest.rows(detail);
		View row = PreviewJobsTest.tap(rows, 1);
		assertEquals("1013", PlayRingManager.getPlayId());
		// Clicking the playing row again stops it, so the play state below is false.
		rows.performItemClick(row, 1, 0);
		JobRun.run(300, PlayerService.class);
		assertFalse(PlayRingManager.isPlaying());

		// the file is in the music folder and the download table has the ring's price
		String path = DownloadManager.getInstance().getDownloadPath(RingManager.makeTrack("1013"));
		assertNotNull(path);
		assertTrue(path.endsWith("/1013_1.mp3"));
		// 44 + 2 * 8000 * 6 = 96044 bytes, the full size expected for this ring.
		assertEquals(44 + 2 * 8000 * 6, new File(path).length());
		SQLiteDatabase db = new DownloadDBHelper(detail).getReadableDatabase();
		Cursor cursor = db.query("table_download", new String[] { "copType", "copPrice" }, "ringId=?",
				new String[] { "1013" }, null, null, null);
		// moveToLast reads the newest record if the ring was recorded more than once.
		assertTrue(cursor.moveToLast());
		assertEquals(99, cursor.getInt(0));
		assertEquals(200, cursor.getInt(1));
		cursor.close();
		db.close();

		// the whole ring left under the temp name with its record gone: a new tap finishes it into the file
		assertTrue(new File(path).renameTo(new File(path + ".tmpmusic")));
		DownloadManager.getInstance().removeDownload("1013");
		ListView again = PreviewJobsTest.rows(PreviewJobsTest.part("104", "经典老歌").get());
		row = PreviewJobsTest.tap(again, 1);
		assertEquals(44 + 2 * 8000 * 6, new File(path).length());
		assertTrue(PlayRingManager.isPlaying());
		again.performItemClick(row, 1, 0);
		JobRun.run(300, PlayerService.class);

		// "view downloads" opens my rings; the downloaded rings are on their tab
		MyRingActivity mine = Robolectric.buildActivity(MyRingActivity.class,
				new Intent().putExtra("id", 0)).setup().get();
		JobRun.run(1000);
		assertEquals(mine.getString(R.string.my_ring),
				((TextView) mine.findViewById(R.id.title_text)).getText().toString());
		// the first tab has the downloaded mp3s not made into rings yet
		assertEquals(null, JobRun.find(mine.findViewById(R.id.pager), "旧时光"));
		JobRun.find(mine.findViewById(R.id.indicator), mine.getString(R.string.ring_of_download)).performClick();
		JobRun.run(1000);
		View name = JobRun.find(mine.findViewById(R.id.pager), "旧时光");
		// Climbs from the name's text view to the enclosing RingListView; with no such ancestor it
		// ends in a NullPointerException.
		while (!(name instanceof RingListView)) {
			name = (View) name.getParent();
		}
		RingListView list = (RingListView) name;
		Ring.RingInfo ring = null;
		for (Object info : list.getAdapterList()) {
			if ("1013".equals(((Ring.RingInfo) info).getTrackid())) {
				ring = (Ring.RingInfo) info;
			}
		}
		assertEquals(path, ring.getPlayurl());
		// 4000 ms is the length devicePlayer reports for any existing file, which is why "00:04"
		// appears on the row.
		assertEquals(4000, ring.getDuration()); // read from the file
		assertEquals(99, ring.getCopType());
		assertTrue(JobRun.texts(list).contains("00:04"));

		// a row plays the file itself
		ListView mineRows = (ListView) list.getChildAt(0);
		View mineRow = JobRun.find(mineRows, "旧时光");
		// getPositionForView needs the row itself, a direct child of the list, not a view inside
		// it.
		while (mineRow.getParent() != mineRows) {
			mineRow = (View) mineRow.getParent();
		}
		PreviewJobsTest.tap(mineRows, mineRows.getPositionForView(mineRow));
		assertTrue(PlayRingManager.isPlaying());
		assertEquals(path, PlayRingManager.getPlayUri());
		assertEquals(View.VISIBLE, mineRow.findViewById(R.id.play_progress).getVisibility());
	}

	@Test
	public void backOnTheScreenStopsTheRunningDownload() throws Exception {
		notDownloaded("1020");
		RingServer server = JobRun.server();
		RingDetailActivity detail = PreviewJobsTest.part("106", "轻音乐").get();
		ListView rows = PreviewJobsTest.rows(detail);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		JobRun.run(1500); // the ring's address is fetched and its download queued
		DownloadJob job = DownloadManager.getInstance().getDownloadInterface().getDownloadJobById("1020", 1);
		assertEquals(DownloadJob.START, job.getDownloadStatus());

		// the server answers one request at a time: while it is held the download runs
		synchronized (server) {
			// Back is pressed inside the block, so the pause lands while the transfer is still
			// mid-way; leaving the block releases the held request.
			JobRun.run(800, DownloadService.class);
			assertEquals(DownloadJob.DOWNLOADING, job.getDownloadStatus());
			assertEquals(1, DownloadManager.getInstance().getDownloadingCount());
			detail.findViewById(R.id.title_left).performClick();
			assertTrue(detail.isFinishing());
			assertEquals(DownloadJob.PAUSED, job.getDownloadStatus());
		}
		// After the release the paused job must leave no file, no count and no playback behind.
		JobRun.run(1500, DownloadService.class, PlayerService.class);
		assertEquals(0, DownloadManager.getInstance().getDownloadingCount());
		assertFalse(DownloadManager.getInstance().isExistFile("1020"));
		assertFalse(new File(DownloadManager.getInstance().getDownloadInterface()
				.getSaveRingingFilePath(RingManager.makeTrack("1020"))).exists());
		assertFalse(PlayRingManager.isPlaying());
	}

}
