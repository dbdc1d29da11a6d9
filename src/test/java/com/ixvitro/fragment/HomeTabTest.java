package com.ixvitro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.activities.MainActivity;
import com.ixvitro.activities.RingDetailActivity;
import com.ixvitro.activities.ThemeDetailActivity;
import com.ixvitro.views.RecommendView;
import com.ixvitro.views.listviews.RingListView;
import com.ixvitro.views.listviews.TopListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab from the program's start: latest, charts, themes, categories and the "more" panel. */
@RunWith(AppTestRunner.class)
public class HomeTabTest {

	private Activity main;

	private Activity start() throws Exception {
		JobRun.server();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobRun.run(2000);
		// Drains every started activity so that later checks of getNextStartedActivity see only
		// what the test itself opens.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the day's ad page (StartUpActivity) is not part of these jobs
		}
		return main;
	}

	/** Taps the home column whose tab reads name. */
	private void tab(String name) throws Exception {
		JobRun.find(main.findViewById(R.id.indicator), name).performClick();
		JobRun.run(1500);
	}

	/** Taps the row of a list that shows text and returns the activity it asks for. */
	private Intent tapRow(ListView list, String text) {
		View row = JobRun.find(list, text);
		// performItemClick needs a direct child of the list, so this climbs from the text view up
		// to it.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Builds whichever activity the intent names and gives it 1500 ms to load from the server.
	 */
	private static Activity screen(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		JobRun.run(1500);
		return activity;
	}

	private static List<String> texts(Intent intent) throws Exception {
		return JobRun.texts(screen(intent).getWindow().getDecorView());
	}

	@Test
	public void latestShowsNewestRingsUnderTheBannerAndPages() throws Exception {
		start();
		RecommendView banner = (RecommendView) main.findViewById(R.id.recommend);
		assertEquals(5, banner.getChildCount());
		assertEquals("浪漫情歌", ((Part.PartInfo) banner.getChildAt(0).getTag(R.id.about)).getName());
		// The banner sits three levels inside the list view, so three parents up is the list.
		RingListView list = (RingListView) banner.getParent().getParent().getParent();
		List<String> texts = JobRun.texts(list);
		assertEquals("远方的路", texts.get(0));
		// Each row reads name, singer and time, so the next ring's name comes two texts after the
		// previous singer.
		assertEquals(texts.indexOf("心跳节拍"), texts.indexOf("何川") + 2); // rows: name, singer, time
		assertEquals(20, list.getAdapterList().size());

		// scrolling to the end loads the next page; the last page hides the footer
		list.onScroll(null, 0, 22, 22);
		list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		JobRun.run(1500);
		// 20 plus 10 gives 30. A page shorter than 20 is the last one, so the footer is removed.
		assertEquals(30, list.getAdapterList().size());
		assertEquals("清晨的风", ((Ring.RingInfo) list.getAdapterList().get(29)).getTrack());
		assertEquals(0, ((ListView) list.getChildAt(0)).getFooterViewsCount());

		// a banner page opens the ring list of its part
		banner.getChildAt(1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RingDetailActivity.class.getName(), intent.getComponent().getClassName());
		texts = texts(intent);
		assertEquals("搞笑铃声", texts.get(0));
		assertTrue(texts.contains("小猫叫你接电话"));
	}

	@Test
	public void chartRowShowsItsTopThreeAndOpensItsRings() throws Exception {
		start();
		// a column loads only once it is shown
		assertNull(((TopListView) main.findViewById(R.id.top_content_list)).getAdapterList());
		tab("榜单");
		ListView charts = (ListView) ((ViewGroup) main.findViewById(R.id.top_content_list)).getChildAt(0);
		List<String> texts = JobRun.texts(charts);
		// A chart's top three follow its title as "rank.track - singer".
		assertEquals(texts.indexOf("新歌榜") + 1, texts.indexOf("1.月光下的约定 - 林晓"));
		Intent intent = tapRow(charts, "热歌榜");
		assertEquals(ThemeDetailActivity.class.getName(), intent.getComponent().getClassName());
		texts = texts(intent);
		assertEquals("热歌榜", texts.get(0));
		assertTrue(texts.containsAll(Arrays.asList("想你的夜", "仗剑天涯", "动起来")));
		assertFalse(texts.contains("月光下的约定"));
	}

	@Test
	public void themeOpensItsRings() throws Exception {
		start();
		tab("专题");
		// The theme title sits two levels inside its row's list.
		ListView themes = (ListView) JobRun.find(main.findViewById(R.id.pager), "搞笑铃声").getParent().getParent();
		List<String> texts = texts(tapRow(themes, "搞笑铃声"));
		assertEquals("搞笑铃声", texts.get(0));
		assertTrue(texts.containsAll(Arrays.asList("喂喂喂快接电话", "老板来电", "两只老虎")));
		assertFalse(texts.contains("新年快乐"));
	}

	@Test
	public void categoriesShowPartsAndSingersAndATagSearchesItsRings() throws Exception {
		start();
		tab("分类");
		GridView parts = (GridView) main.findViewById(R.id.gv_hot_tag);
		GridView singers = (GridView) main.findViewById(R.id.gv_hot_singer);
		assertEquals("流行", ((Part.PartInfo) parts.getAdapter().getItem(0)).getName());
		// 5 parts fill two rows of three; the padding cell opens nothing
		assertEquals(6, parts.getAdapter().getCount());
		parts.performItemClick(parts.getChildAt(5), 5, 5);
		assertNull(shadowOf(main).getNextStartedActivity());

		Tag.TagInfo singer = (Tag.TagInfo) singers.getAdapter().getItem(0);
		singers.performItemClick(singers.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RingDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity detail = screen(intent);
		assertEquals(singer.getName(), JobRun.texts(detail.getWindow().getDecorView()).get(0));
		List<?> rings = ((RingListView) detail.findViewById(R.id.listview)).getAdapterList();
		// Every ring listed for a singer tag must be by that singer, and there must be at least
		// three.
		assertTrue(rings.size() >= 3);
		for (Object ring : rings) {
			assertEquals(singer.getName(), ((Ring.RingInfo) ring).getSonger());
		}
	}

	@Test
	public void morePanelOpensTheCategoriesAndBackClosesIt() throws Exception {
		start();
		View panel = main.findViewById(R.id.more_sort_content_layout);
		main.findViewById(R.id.more_sort_layout).performClick();
		JobRun.run(1500);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(JobRun.texts(panel).containsAll(Arrays.asList("流行", "DJ舞曲")));

		// Back closes the open panel instead of exiting.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(main.isFinishing());
	}
}
