package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.dialog.ProgressDialog;
import com.ixvitro.fragment.SearchFragment;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Ring;
import com.torvira.download.DownloadService;
import com.torvira.media.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching rings: the search tab, the search screen and the web search. */
@RunWith(AppTestRunner.class)
public class SearchJobsTest {

	/**
	 * Every test starts here, so each gets the replacement server and a logged-in main screen.
	 */
	private MainActivity main() throws Exception {
		JobRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobRun.run(2000);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the day's ad page is not part of these jobs
		}
		return main;
	}

	private static View searchTab(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SearchFragment && fragment.isVisible()) {
				return fragment.getView();
			}
		}
		throw new AssertionError("search tab not shown");
	}

	/** Robolectric's activity reports no focused view of its own: tell it the one the window has. */
	private static void focus(Activity activity) {
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
	}

	/** The search screen opened with a keyword (SEARCH_KEY), after its first searches. */
	private static ActivityController<SearchRingActivity> searchScreen(String keyword) throws Exception {
		Intent intent = new Intent().putExtra(SearchRingActivity.SEARCH_KEY, keyword);
		// Built step by step so focus is set after create, when the views exist, and before start
		// and resume.
		ActivityController<SearchRingActivity> controller = Robolectric.buildActivity(SearchRingActivity.class, intent).create();
		focus(controller.get());
		controller.start().postCreate(null).resume().visible();
		JobRun.run(1500);
		return controller;
	}

	private static List<String> tracks(RingListView list) {
		List<String> names = new ArrayList<String>();
		// Needs a list to be set: a null adapter list throws here.
		for (Object info : list.getAdapterList()) {
			names.add(((Ring.RingInfo) info).getTrack());
		}
		return names;
	}

	@Test
	public void searchTabSearchesKeepsHistoryAndSearchesHotWords() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.bottom_search).performClick();
		JobRun.run(1500);
		View tab = searchTab(main);
		EditText keyword = (EditText) tab.findViewById(R.id.et_search_keyword);
		RingListView list = (RingListView) tab.findViewById(R.id.rl_list);

		// an empty keyword is refused: the tags stay, nothing is kept
		tab.findViewById(R.id.tv_search).performClick();
		JobRun.run(500);
		assertEquals(View.GONE, tab.findViewById(R.id.ll_search_result).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_history).getVisibility());

		keyword.setText("林晓");
		tab.findViewById(R.id.tv_search).performClick();
		JobRun.run(1500);
		assertEquals(View.GONE, tab.findViewById(R.id.lv_search_tag).getVisibility());
		assertEquals(Arrays.asList("月光下的约定", "想你的夜", "都市情缘主题曲"), tracks(list));
		assertTrue(JobRun.texts(list).contains("想你的夜"));

		// back to the tags: the history holds the keyword; a hot word searches that word
		tab.findViewById(R.id.iv_search_delete).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_history).getVisibility());
		View history = tab.findViewById(R.id.fl_history_tag);
		assertEquals(Arrays.asList("林晓"), JobRun.texts(history));
		JobRun.find(tab.findViewById(R.id.fl_hot_tag), "儿歌").performClick();
		JobRun.run(1500);
		assertEquals("儿歌", keyword.getText().toString());
		assertEquals(Arrays.asList("小星星", "两只老虎"), tracks(list));
		assertEquals(Arrays.asList("儿歌", "林晓"), JobRun.texts(history));

		// a history entry searches again; a word with no ring shows the prompt
		JobRun.find(history, "林晓").performClick();
		JobRun.run(1500);
		assertEquals(3, list.getAdapterList().size());
		keyword.setText("不存在的歌");
		tab.findViewById(R.id.tv_search).performClick();
		JobRun.run(1500);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_search_result).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// clearing the history hides it
		tab.findViewById(R.id.iv_delete_history).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.ll_history).getVisibility());
		assertEquals(0, ((ViewGroup) history).getChildCount());
	}

	@Test
	public void searchResultsComeInPagesOfTwenty() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.bottom_search).performClick();
		JobRun.run(1500);
		View tab = searchTab(main);
		RingListView list = (RingListView) tab.findViewById(R.id.rl_list);
		// the code refuses only an empty keyword; the server reads a blank one as "every ring"
		((EditText) tab.findViewById(R.id.et_search_keyword)).setText(" ");
		tab.findViewById(R.id.tv_search).performClick();
		JobRun.run(1500);
		// A full first page of 20, with one footer row for loading more.
		assertEquals(20, list.getAdapterList().size());
		AbsListView inner = (AbsListView) list.getChildAt(0);
		assertEquals(1, ((ListView) inner).getFooterViewsCount());

		// scrolling to the end asks for the next page, which is added to the first
		list.onScroll(null, 0, 22, 22);
		list.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		JobRun.run(1500);
		assertEquals(30, list.getAdapterList().size());
	}

	@Test
	public void searchScreenShowsHotWordsAndTopRingsAndSearches() throws Exception {
		MainActivity main = main();
		// the main screen's search entry (android:onClick="showSearch")
		main.findViewById(R.id.search_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchRingActivity.class.getName(), intent.getComponent().getClassName());
		SearchRingActivity screen = Robolectric.buildActivity(SearchRingActivity.class, intent).setup().get();
		focus(screen);
		JobRun.run(1500);

		List<String> hot = JobRun.texts(screen.findViewById(R.id.hot_tab_layout));
		// Seven hot words come from the server.
		assertEquals(7, hot.size());
		assertTrue(hot.toString(), hot.contains("回声乐队"));
		RingListView top = (RingListView) screen.findViewById(R.id.hot_listview);
		assertEquals(10, top.getAdapterList().size());

		// an empty keyword is refused with a notice
		screen.findViewById(R.id.search_button).performClick();
		JobRun.run(300);
		assertEquals(screen.getString(R.string.search_no_null), ShadowToast.getTextOfLatestToast());

		// the web search button takes the typed words to the web search
		EditText edit = (EditText) screen.findViewById(R.id.search_edit);
		edit.setText("苏晴");
		screen.findViewById(R.id.search_baidu).performClick();
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
		assertEquals("苏晴", intent.getStringExtra("string"));

		screen.findViewById(R.id.search_button).performClick();
		JobRun.run(1500);
		RingListView results = (RingListView) screen.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.hot_search_layout).getVisibility());
		assertEquals(Arrays.asList("半城烟雨", "遇见你的时候", "小城故事多"), tracks(results));

		// Back while results show returns to the hot view; a hot word searches that word
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hot_search_layout).getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		assertFalse(screen.isFinishing());
		JobRun.find(screen.findViewById(R.id.hot_tab_layout), "回声乐队").performClick();
		JobRun.run(1500);
		assertEquals("回声乐队", edit.getText().toString());
		assertEquals(Arrays.asList("青春的样子", "不回头"), tracks(results));

		// no ring found
		edit.setText("不存在的歌");
		screen.findViewById(R.id.search_button).performClick();
		JobRun.run(1500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_ring_layout).getVisibility());
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void searchScreenSearchesTheKeywordItIsGiven() throws Exception {
		main();
		ActivityController<SearchRingActivity> controller = searchScreen("DJ阿凯");
		SearchRingActivity screen = controller.get();
		assertEquals("DJ阿凯", ((EditText) screen.findViewById(R.id.search_edit)).getText().toString());
		assertEquals(Arrays.asList("动起来", "午夜狂欢", "心跳节拍"),
				tracks((RingListView) screen.findViewById(R.id.listview)));

		// with no view holding focus (as in touch mode once the keyword box lets go), a search still shows its results
		((EditText) screen.findViewById(R.id.search_edit)).setText("苏晴");
		shadowOf(screen).setCurrentFocus(null);
		screen.findViewById(R.id.search_button).performClick();
		JobRun.run(1500);
		assertEquals(Arrays.asList("半城烟雨", "遇见你的时候", "小城故事多"),
				tracks((RingListView) screen.findViewById(R.id.listview)));
	}

	@Test
	public void clearingOrLeavingTheSearchScreenStopsThePreview() throws Exception {
		// the host's player opens what a device would: any stream, and a file that is there
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				String path;
				try {
					// DataSource keeps its path in a private field, read here by reflection.
					Field field = DataSource.class.getDeclaredField("dataSource");
					field.setAccessible(true);
					path = (String) field.get(source);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				// A path starting with "/" is a file: a missing one gives null, so the player
				// fails as on a device; anything else plays 4000 ms with no preparation delay.
				return path.startsWith("/") && !new File(path).exists() ? null : new ShadowMediaPlayer.MediaInfo(4000, 0);
			}
		});
		main();
		ActivityController<SearchRingActivity> controller = searchScreen("何川");
		SearchRingActivity screen = controller.get();
		ListView rows = (ListView) ((RingListView) screen.findViewById(R.id.listview)).getChildAt(0);

		// clearing the keyword stops the preview and goes back to the hot view
		play(rows, 0);
		screen.findViewById(R.id.search_delete).performClick();
		assertFalse(PlayRingManager.isPlaying());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hot_search_layout).getVisibility());

		// so does leaving the screen for the main screen (the task the host reports on top)
		((EditText) screen.findViewById(R.id.search_edit)).setText("何川");
		screen.findViewById(R.id.search_button).performClick();
		JobRun.run(1500);
		play(rows, 1);
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(screen, MainActivity.class);
		// The task list is set before finishing, since the screen is left for whatever the host
		// reports on top.
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		screen.finish();
		controller.pause().stop().destroy();
		assertFalse(PlayRingManager.isPlaying());
	}

	/** Taps a row and runs until its preview plays. */
	private static void play(ListView rows, int position) throws Exception {
		rows.performItemClick(rows.getChildAt(position), position, 0);
		// Up to 60 runs of 100 ms (6 s), with the player and download services run too.
		for (int i = 0; i < 60 && !PlayRingManager.isPlaying(); i++) {
			JobRun.run(100, PlayerService.class, DownloadService.class);
		}
		assertTrue(PlayRingManager.isPlaying());
	}

	@Test
	public void webSearchLoadsTheEnginePageAndDownloadsTheAudioLinkItMeets() throws Exception {
		main(); // the login at the start fetches the search engines
		ActivityController<SearchRingActivity> controller = searchScreen("那年夏天");
		SearchRingActivity screen = controller.get();
		// the ring is one to look up on the web (issearch): its open row offers the web search
		ListView rows = (ListView) ((RingListView) screen.findViewById(R.id.listview)).getChildAt(0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		JobRun.run(500);
		View button = JobRun.find(rows, screen.getString(R.string.search_baidu));
		// The parent is checked because the button sits in the part of the row that only shows
		// once the row is opened.
		assertTrue(((View) button.getParent()).isShown());
		button.performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebSearchActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause().stop().destroy();

		WebSearchActivity web = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
		assertEquals(web.getString(R.string.search_baidu), ((TextView) web.findViewById(R.id.title_text)).getText());
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://music.baidu.com/search?key=%E9%82%A3%E5%B9%B4%E5%A4%8F%E5%A4%A9", shadowOf(view).getLastLoadedUrl());

		// the song page (the engine's resrule) opens the download dialog; its audio link (downrule) is downloaded
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "http://music.baidu.com/song?songid=1001&songname=%E6%9C%88%E5%85%89", null);
		ProgressDialog dialog = ProgressDialog.getInstance(web);
		assertTrue(dialog.isShowing());
		// An audio link on the replacement server for ring 1001, the song id of the page above.
		String audio = "http://127.0.0.1:" + JobRun.server().getPort() + "/files/ring/1001.wav?fn=1001.mp3";
		// true: the client takes the audio link itself instead of letting the page load it.
		assertTrue(client.shouldOverrideUrlLoading(view, audio));
		client.onPageStarted(view, audio, null);
		JobRun.run(4000, DownloadService.class);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.done_layout).getVisibility());
		assertTrue(DownloadManager.getInstance().isExistFile("1001"));
		// once a download has started, the page's links are no longer followed
		assertTrue(client.shouldOverrideUrlLoading(view, "http://music.baidu.com/search?key=x"));
		assertEquals(audio, shadowOf(view).getLastLoadedUrl());

		// the download is offered for clipping or in my downloads
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.make).getVisibility());
		dialog.findViewById(R.id.view_downloads).performClick();
		intent = shadowOf(web).getNextStartedActivity();
		assertEquals(MyRingActivity.class.getName(), intent.getComponent().getClassName());
		// id 0 opens the downloads list of MyRingActivity.
		assertEquals(0, intent.getIntExtra("id", -1));
		assertTrue(web.isFinishing());

		// the other engine with no words opens the music home page; a ring already downloaded is not fetched again
		web = Robolectric.buildActivity(WebSearchActivity.class, new Intent().putExtra("type", 2)).setup().get();
		assertEquals(web.getString(R.string.search_xinlang), ((TextView) web.findViewById(R.id.title_text)).getText());
		view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://music.baidu.com/", shadowOf(view).getLastLoadedUrl());
		client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "http://music.baidu.com/song?songid=1001", null);
		client.onPageStarted(view, audio, null);
		dialog = ProgressDialog.getInstance(web);
		// done at once: no download service was run
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.done_layout).getVisibility());
	}
}
