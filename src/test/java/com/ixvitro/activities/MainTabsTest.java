package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvitro.fragment.DiyFragment;
import com.ixvitro.fragment.MeFragment;
import com.ixvitro.fragment.MineFragment;
import com.ixvitro.fragment.MyRingFragment;
import com.ixvitro.fragment.SearchFragment;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import de.greenrobot.event.EventBus;

/** The bottom tabs and the main tab group of MainActivity open their screens against the replacement server. */
@RunWith(AppTestRunner.class)
public class MainTabsTest {

	/** The content fragment shown in main_content, after checking it is of the expected class. */
	private static View shown(MainActivity activity, Class<?> cls) {
		// Only the visible fragment in main_content counts, so fragments that are attached but
		// hidden are skipped, as are the null entries the support manager's list may hold.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getId() == R.id.main_content && fragment.isVisible()) {
				assertEquals(cls, fragment.getClass());
				return fragment.getView();
			}
		}
		// Reached when no visible fragment sits in main_content, which fails the test with the
		// expected class in the message.
		throw new AssertionError("nothing shown for " + cls.getSimpleName());
	}

	@Test
	public void eachTabOpensItsFirstState() throws Exception {
		// Started before the activity is built, so the requests made during setup reach it.
		JobRun.server();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobRun.run(1500);

		// search: the hot words come from the server (catalog [hot], position 2)
		activity.findViewById(R.id.bottom_search).performClick();
		// Each click is followed by a run, so the tab's server answers arrive before its views are
		// read.
		JobRun.run(1500);
		List<String> texts = JobRun.texts(shown(activity, SearchFragment.class));
		assertTrue(texts.toString(), texts.contains("林晓") && texts.contains("儿歌"));

		// mine: no phone bound yet, so the phone/code form and the VIP grid
		activity.findViewById(R.id.bottom_mine).performClick();
		JobRun.run(1500);
		View mine = shown(activity, MineFragment.class);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.input_layout).getVisibility());
		assertTrue(JobRun.texts(mine).contains(activity.getString(R.string.vip_grid_title_6)));
		// a ring posted while mine is already shown (as after ordering a ring) keeps mine shown
		EventBus.getDefault().post(new Ring());
		// A short run is enough here: the check is only that the posted ring leaves the form in
		// place.
		JobRun.run(300);
		assertEquals(View.VISIBLE, shown(activity, MineFragment.class).findViewById(R.id.input_layout).getVisibility());

		// The main tab group is driven with check(), not clicks, so each page is shown through the
		// group's change.
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_tab_group);
		// each twice: a second visit refreshes the pages that are already there
		for (int round = 0; round < 2; round++) {
			tabs.check(R.id.main_tab_my_ring);
			JobRun.run(1000);
			View myRing = shown(activity, MyRingFragment.class);
			assertTrue(JobRun.texts(myRing).contains(activity.getString(R.string.diy_ring)));

			tabs.check(R.id.main_tab_diy);
			JobRun.run(300);
			assertEquals(View.VISIBLE, shown(activity, DiyFragment.class).findViewById(R.id.record_a).getVisibility());

			tabs.check(R.id.main_tab_me);
			JobRun.run(1000);
			View me = shown(activity, MeFragment.class);
			assertEquals(activity.getString(R.string.no_binding), ((TextView) me.findViewById(R.id.number)).getText());
			assertTrue(JobRun.texts(me).contains(activity.getString(R.string.add_contact_tip)));
		}
	}
}
