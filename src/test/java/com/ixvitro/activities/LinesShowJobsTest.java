package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.views.RingItemViewActivities;
import com.ixvitro.views.listviews.LinesShowListView;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.LinesShow;
import com.torvira.api.bean.Ring;

import com.torvira.download.DownloadService;
import com.torvira.media.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Lines show: the line classes and lines, a line's shows, applause, a generated show and recording a line. */
@RunWith(AppTestRunner.class)
public class LinesShowJobsTest {

	@Test
	public void recorderPicksALineFromTheLineClasses() throws Exception {
		JobRun.server();
		// The recorder is built with no intent, and it is destroyed even if an assertion fails.
		ActivityController<RecordActivity> record = Robolectric.buildActivity(RecordActivity.class).setup();
		try {
			record.get().recordContent(null);
			Intent intent = shadowOf(record.get()).getNextStartedActivityForResult().intent;
			assertEquals(LinesShowActivity.class.getName(), intent.getComponent().getClassName());
			Activity lines = Robolectric.buildActivity(LinesShowActivity.class, intent).setup().get();
			JobRun.run(2500);
			assertEquals("台词秀", ((TextView) lines.findViewById(R.id.title_text)).getText().toString());
			List<String> tabs = JobRun.texts(lines.findViewById(R.id.indicator));
			assertEquals("搞笑", tabs.get(0));
			assertEquals("职场", tabs.get(2));
			// it opens on the second class
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) lines.findViewById(R.id.pager);
			// Of the line classes, index 1 is shown first.
			assertEquals(1, pager.getCurrentItem());
			View page = JobRun.find(pager, "妈妈，我一切都好，马上就接电话");
			// The climb goes up to the page's list, so the texts read below come from that page
			// alone.
			while (!(page instanceof LinesShowListView)) {
				page = (View) page.getParent();
			}
			List<String> texts = JobRun.texts(page);
			assertTrue(texts.toString(), texts.contains("妈妈，我一切都好，马上就接电话"));
			assertTrue(texts.contains("1人秀过"));

			// from the recorder the line goes back as the result
			View row = JobRun.find(page, "妈妈，我一切都好，马上就接电话");
			JobRun.click(row);
			assertTrue(lines.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(lines).getResultCode());
			// A line picked from the recorder is returned as the result rather than opening its
			// shows.
			assertEquals(21, ((Lines.LinesInfo) shadowOf(lines).getResultIntent().getSerializableExtra("info")).getLid());
		} finally {
			record.pause().stop().destroy();
		}
	}

	private static Activity operation() throws Exception {
		// The default line is 11. The later tests check that id against the record intent and the
		// source id.
		return operation(11, "地球人你好，主人正在执行秘密任务，请稍后再拨");
	}

	private static Activity operation(int lid, String content) throws Exception {
		JobRun.server();
		Lines.LinesInfo line = new Lines.LinesInfo();
		line.setLid(lid);
		line.setContent(content);
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LinesShowOperationActivity.class);
		intent.putExtra("info", line);
		Activity operation = Robolectric.buildActivity(LinesShowOperationActivity.class, intent).setup().get();
		JobRun.run(1500);
		return operation;
	}

	@Test
	public void aLineShowsItsShowsAndTakesApplause() throws Exception {
		Activity operation = operation();
		assertEquals("秀台词", ((TextView) operation.findViewById(R.id.title_text)).getText().toString());
		assertEquals("地球人你好，主人正在执行秘密任务，请稍后再拨",
				((TextView) operation.findViewById(R.id.content)).getText().toString());
		RingListView list = (RingListView) operation.findViewById(R.id.listview);
		List<String> texts = JobRun.texts(list);
		assertEquals("外星人来电（男声）", texts.get(0)); // most applauded first
		assertTrue(texts.contains("外星人来电（女声）"));

		// the row's applause button sends applau_lines and keeps the new count
		View row = JobRun.find(list, "外星人来电（男声）");
		// The climb goes up to the row, whose tag holds the show behind the applause button.
		while (!(row instanceof RingItemViewActivities)) {
			row = (View) row.getParent();
		}
		LinesShow.LinesShowInfo show = (LinesShow.LinesShowInfo) row.getTag();
		int before = show.getApplaudnum();
		TextView praise = (TextView) row.findViewById(R.id.button);
		assertEquals(View.VISIBLE, praise.getVisibility());
		assertEquals("赞", praise.getText().toString());
		praise.performClick();
		JobRun.run(1500);
		// The count is read back from the same show object, so the row updates it in place.
		assertEquals(before + 1, show.getApplaudnum());

		// recording the line yourself: recorded, clipped and published, it is a show of the line
		JobRun.click(JobRun.find(operation.getWindow().getDecorView(), "我要秀"));
		Intent intent = shadowOf(operation).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(11, ((Lines.LinesInfo) intent.getSerializableExtra("info")).getLid());
		// The recorder needs a device and a microphone, the same setup the DIY tests make before
		// recording.
		CrbtRun.startOn("860000000000701");
		JobRun.microphone();
		Activity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
		record.findViewById(R.id.record).performClick();
		JobRun.run(1500);
		record.findViewById(R.id.record).performClick();
		ClippingActivity clipping = Robolectric.buildActivity(ClippingActivity.class,
				shadowOf(record).getNextStartedActivity()).setup().get();
		JobRun.run(2000);
		clipping.onFinish((View) null);
		Intent set = null;
		// This waits up to 75 × 200 ms = 15 s for the clipping screen to open the save screen.
		for (int i = 0; i < 75 && set == null; i++) {
			JobRun.run(200);
			set = shadowOf(clipping).getNextStartedActivity();
		}
		// A recording of a line carries the line's id as its source id, as a string.
		assertEquals("11", ((Ring.RingInfo) set.getSerializableExtra("info")).getSourceId());
		DiySetActivity diySet = Robolectric.buildActivity(DiySetActivity.class, set).setup().get();
		((EditText) diySet.findViewById(R.id.edit)).setText("我的外星人来电");
		diySet.onPublished(null);
		JobRun.run(3000);
		assertEquals(diySet.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		// A fresh screen loads the line's shows again, so the published one must now be among
		// them.
		assertTrue(JobRun.texts(operation().findViewById(R.id.listview)).contains("我的外星人来电"));
	}

	/** Has the server voice the line, waits for the download and its preview, and takes it. */
	private static void generate(Activity operation, String voice) throws Exception {
		JobRun.click(JobRun.find(operation.getWindow().getDecorView(), "自动生成"));
		Dialog voices = ShadowDialog.getLatestDialog();
		JobRun.click(JobRun.find(voices.getWindow().getDecorView(), voice));
		View use = null;
		// The download and its preview run in these two services. The use button is visible only
		// after both finish, and the wait is up to 10 s.
		for (int i = 0; i < 50 && use == null; i++) {
			JobRun.run(200, DownloadService.class, PlayerService.class);
			View view = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.affirm);
			if (view != null && view.getVisibility() == View.VISIBLE) {
				use = view;
			}
		}
		View state = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.state);
		// If the button never showed, the failure message is the dialog's state text.
		assertNotNull(state instanceof TextView ? ((TextView) state).getText().toString() : null, use);
		use.performClick();
	}

	@Test
	public void aGeneratedShowOpensTheDiySaveOrGoesBackToTheMixer() throws Exception {
		Activity operation = operation();
		generate(operation, "女声生成");
		Intent intent = shadowOf(operation).getNextStartedActivity();
		assertEquals(DiySetActivity.class.getName(), intent.getComponent().getClassName());
		Ring.RingInfo ring = (Ring.RingInfo) intent.getSerializableExtra("info");
		assertEquals(7, ring.getRingSource());
		assertEquals("11", ring.getSourceId());
		// More than 44 bytes means the file has data after the header.
		assertTrue(ring.getPlayurl(), new java.io.File(ring.getPlayurl()).length() > 44);

		// The first screen is finished so it isn't taken for the one opened from the mixer below.
		operation.finish();

		// opened from the mixer, the show goes back to it as result 1
		ActivityController<AudioMixActivity> mixer = Robolectric.buildActivity(AudioMixActivity.class).setup();
		try {
			operation = operation(12, "主人正在跑步减肥，气喘吁吁接不了电话");
			generate(operation, "男声生成");
			assertTrue(operation.isFinishing());
			assertEquals(1, shadowOf(operation).getResultCode());
			ring = (Ring.RingInfo) shadowOf(operation).getResultIntent().getSerializableExtra("info");
			assertEquals("12", ring.getSourceId());
		} finally {
			mixer.pause().stop().destroy();
		}
	}
}
