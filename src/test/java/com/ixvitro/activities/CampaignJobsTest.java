package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.manager.SharedPreferencesManager;
import com.ixvitro.views.ActivitiesItemView;
import com.ixvitro.views.listviews.ActivitiesListView;
import com.ixvitro.views.listviews.RingListViewActivities;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvira.download.DownloadService;
import com.torvira.media.PlayerService;
import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.List;

/** Campaigns: the list from the main screen, a campaign by its type, its works and info, the in-app web pages. */
@RunWith(AppTestRunner.class)
public class CampaignJobsTest {

	private static Activity screen(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		JobRun.run(1500);
		return activity;
	}

	/** Opens the campaign list from the main screen. */
	private static Activity campaigns() throws Exception {
		JobRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobRun.run(2000);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the day's ad page is not part of these jobs
		}
		JobRun.find(main.findViewById(R.id.main_layout), main.getString(R.string.activities)).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitiesActivity.class.getName(), intent.getComponent().getClassName());
		return screen(intent);
	}

	/** Taps the campaign named name and returns the screen it asks for. */
	private static Intent tap(Activity list, String name) {
		View view = JobRun.find(list.findViewById(R.id.activities_listview), name);
		while (!(view instanceof ActivitiesItemView)) {
			view = (View) view.getParent();
		}
		view.performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void campaignListOpensEachCampaignByItsType() throws Exception {
		Activity list = campaigns();
		List<String> texts = JobRun.texts(list.findViewById(R.id.activities_listview));
		assertEquals("活动", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		assertTrue(texts.contains("夏日DIY彩铃大赛"));
		assertTrue(texts.contains("夏日网页活动"));
		assertFalse(texts.contains("你送祝福，我送红包")); // hidden by name
		assertEquals(View.GONE, list.findViewById(R.id.again_get).getVisibility());

		// 1: the campaign's works
		Intent intent = tap(list, "夏日DIY彩铃大赛");
		assertEquals(ActivitiesDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", ((ActivityInfo) intent.getSerializableExtra("info")).getId());
		// 2: a web page, in the app for btype 2
		intent = tap(list, "夏日网页活动");
		assertEquals(ActivitiesWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://act.ringset.example/summer.html?from=app", intent.getStringExtra("url"));
		// 3: commands: the Wo centre, a part's rings, recording a line
		intent = tap(list, "沃之家会员专享");
		assertEquals(WoCenterActivity.class.getName(), intent.getComponent().getClassName());
		intent = tap(list, "台词秀挑战");
		assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(11, ((Lines.LinesInfo) intent.getSerializableExtra("info")).getLid());
		intent = tap(list, "情歌专题");
		assertEquals(RingDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", ((Part.PartInfo) intent.getSerializableExtra("info")).getPid());

		// the part named by the command (no synopsis) shows its rings
		Activity detail = screen(intent);
		assertEquals("浪漫情歌", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		assertFalse(((com.ixvitro.views.listviews.RingListView) detail.findViewById(R.id.listview))
				.getAdapterList().isEmpty());
	}

	@Test
	public void campaignDetailListsWorksAndOpensItsInfo() throws Exception {
		Activity list = campaigns();
		Activity detail = screen(tap(list, "夏日DIY彩铃大赛"));
		assertEquals("夏日DIY彩铃大赛", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		TextView join = (TextView) detail.findViewById(R.id.title_right);
		assertEquals(View.VISIBLE, join.getVisibility());
		assertEquals("我要参加", join.getText().toString());
		List<String> tabs = JobRun.texts(detail.findViewById(R.id.indicator));
		assertEquals("最新", tabs.get(0));
		assertEquals("最热", tabs.get(1));

		View works0 = JobRun.find(detail.findViewById(R.id.pager), "回家");
		while (!(works0 instanceof RingListViewActivities)) {
			works0 = (View) works0.getParent();
		}
		RingListViewActivities works = (RingListViewActivities) works0;
		List<?> rows = works.getAdapterList();
		assertEquals(2, rows.size());
		assertEquals("138****1201", ((Ring.RingInfo) rows.get(0)).getPhone());
		assertTrue(JobRun.texts(works).contains("回家"));

		// a row plays (the device's player can open the rings) and opens its set/share bar
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(4000, 0);
			}
		});
		ListView listView = (ListView) works.getChildAt(0);
		View row = JobRun.find(listView, "回家");
		while (row.getParent() != listView) {
			row = (View) row.getParent();
		}
		listView.performItemClick(row, listView.getPositionForView(row), 0);
		JobRun.run(1500, PlayerService.class, DownloadService.class);
		assertEquals(((Ring.RingInfo) row.getTag()).getTrackid(), works.getSelectedId());
		row = JobRun.find(listView, "回家");
		while (!(row instanceof com.ixvitro.views.RingItemViewActivities)) {
			row = (View) row.getParent();
		}
		assertEquals(View.VISIBLE, row.findViewById(R.id.operate_layout).getVisibility());

		// the campaign's card above the works opens its info: HTML content
		View card = ((ListView) works.getChildAt(0)).getChildAt(0);
		assertTrue(card instanceof ActivitiesItemView);
		card.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityInfoActivity.class.getName(), intent.getComponent().getClassName());
		Activity info = screen(intent);
		assertEquals("活动介绍", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		WebView web = (WebView) info.findViewById(R.id.web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("录下你的声音"));

		// joining needs the order check first: a number not yet verified is checked before recording
		join.performClick();
		JobRun.run(1000);
		intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.ixvitro.activities.order.OrderGroupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	@Test
	public void webPageLoadsTheSignedUrlAndAnswersItsScript() throws Exception {
		JobRun.server();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitiesWebViewActivity.class);
		intent.putExtra("url", "http://act.ringset.example/summer.html?from=app");
		Activity page = Robolectric.buildActivity(ActivitiesWebViewActivity.class, intent).setup().get();
		JobRun.run(500);
		assertTrue(ActivitiesWebViewActivity.isFromWeb());
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://act.ringset.example/summer.html?"));
		assertTrue(url, url.contains("appid=40001062"));
		assertTrue(url, url.contains("from=app"));
		assertTrue(web.getSettings().getJavaScriptEnabled());

		Object bridge = shadowOf(web).getJavascriptInterface("ixvitro");
		assertNotNull(bridge);
		call(bridge, "hideToolbar");
		JobRun.run(300);
		assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
		call(bridge, "showToolbar");
		JobRun.run(300);
		assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar).getVisibility());

		// openDiy keeps the page's data for the upload and opens the recorder
		call(bridge, "openDiy", "{\"actid\":\"1\"}");
		assertEquals("{\"actid\":\"1\"}", SharedPreferencesManager.readObject(page, "web_to_diy_json"));
		assertEquals(RecordActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// share asks friend or moments, then hands the page to WeChat
		WXAPIFactory.lastReq = null;
		call(bridge, "share", "{\"url\":\"http://act.ringset.example/s\",\"title\":\"夏日\",\"description\":\"d\"}");
		JobRun.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		JobRun.click(JobRun.find(dialog.getWindow().getDecorView(), "好友"));
		JobRun.run(300);
		assertNotNull(WXAPIFactory.lastReq);

		// a link on the page's own site loads here; one to another site goes to the browser
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "http://act.ringset.example/rules.html"));
		assertEquals("http://act.ringset.example/rules.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/"));
		assertEquals("http://act.ringset.example/rules.html", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/", browser.getDataString());

		// an address without a web scheme, or none, is not loaded
		assertEquals(null, loaded("act.ringset.example/bless.html"));
		assertEquals(null, loaded(null));
	}

	/** The address the page loads when opened with address, or null. */
	private static String loaded(String address) throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitiesWebViewActivity.class);
		intent.putExtra("url", address);
		Activity page = Robolectric.buildActivity(ActivitiesWebViewActivity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void woCentreLoadsItsPage() throws Exception {
		JobRun.server();
		Activity wo = Robolectric.buildActivity(WoCenterActivity.class).setup().get();
		assertEquals("沃之家", ((TextView) wo.findViewById(R.id.title_text)).getText().toString());
		WebView web = (WebView) wo.findViewById(R.id.web);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/websiteMore/morem.do"));
	}

	private static void call(Object bridge, String name, Object... args) throws Exception {
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				assertNotNull(name, m.getAnnotation(android.webkit.JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError(name);
	}
}
