package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.ApplicationContext;
import com.ixvitro.activities.order.OrderGroupActivity;
import com.ixvitro.fragment.MeJobsTest;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.Constant;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.ralveno.yilingFree.host.ContactsProviderStub;
import com.torvira.api.bean.Checkin;
import com.torvira.api.bean.User;
import com.torvira.comm.BaseCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The mine tab's VIP state, the more/settings hub and its about, help, feedback and invite screens. */
@RunWith(AppTestRunner.class)
public class MoreJobsTest {

	/** Logs in through MainActivity; each test is a new device (its random ids), so a new server user. */
	public static MainActivity login() throws Exception {
		// Started first, so the tasks left over from earlier tests also talk to the replacement
		// server.
		JobRun.server();
		// let tasks left over from other tests end before the user is cleared
		JobRun.run(1000);
		UserManager.setUser(null);
		UserManager.setCheckin(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 50 runs of 100 ms (5 s) for the check-in; a timeout fails at the user
		// assertion below rather than here.
		for (int i = 0; i < 50 && UserManager.getCheckin(null) == null; i++) {
			JobRun.run(100);
		}
		assertNotNull(UserManager.getUser(null));
		return main;
	}

	/** Binds phone to the logged-in server user with a code sent to it (the login screens have their own tests). */
	public static void bind(Activity activity, String phone) {
		// with this activity's device ids again: tasks left from earlier tests may have switched them
		RingApiManager api = RingApiManager.getInstance(activity, true);
		// The login's user is stored before the code is sent, so the binding below is made for it.
		UserManager.setUser(api.Login(1, "", 1));
		assertNotNull(api.sendVCode(phone, 0));
		// The binding must succeed with the code "1"; getCode 1 is the answer this test requires.
		assertEquals(1, api.userBinding(phone, "1", 0).getCode());
	}

	/**
	 * Unlike the helper in MainTabsTest, the fragment's class is not checked; callers read the
	 * views they expect by id.
	 */
	public static View shown(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getId() == R.id.main_content && fragment.isVisible()) {
				return fragment.getView();
			}
		}
		throw new AssertionError("nothing shown");
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so repeated calls see the starts in
	 * order; none left fails.
	 */
	public static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/**
	 * Texts of the latest dialog, trimmed; fails if no dialog is showing.
	 */
	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		List<String> texts = new ArrayList<String>();
		for (String text : JobRun.texts(dialog.getWindow().getDecorView())) {
			texts.add(text.trim());
		}
		return texts;
	}

	@Test
	public void mineTabShowsTheBoundNumberUnpaidThenVip() throws Exception {
		MainActivity main = login();
		String phone = "13300000801";
		bind(main, phone);
		// Stored as the app would after binding; the nickname assertion below expects this number.
		SPUtil.putString("phone_number", phone);
		SPUtil.putInt("phone_type", Util.checkMoblie(phone));

		main.findViewById(R.id.bottom_mine).performClick();
		JobRun.run(2000);
		View mine = shown(main);
		assertEquals(phone, ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals(main.getString(R.string.no_vip_), ((TextView) mine.findViewById(R.id.tv_vip_state)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_no_vip).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.input_layout).getVisibility());

		// the member is bought (billing answers paid for this once); showing the tab again reads the due time
		try {
			// The finally restores the unpaid answer, so a failure here does not leave later
			// purchases paid.
			JobRun.server().setBillingPaid(true);
			assertEquals(1, RingApiManager.getInstance(main).openRingSetOrder(1, 1, "", 0, phone).getRes());
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		// Leaving for search and coming back makes the mine tab read the user again.
		main.findViewById(R.id.bottom_search).performClick();
		JobRun.run(300);
		main.findViewById(R.id.bottom_mine).performClick();
		JobRun.run(2000);
		User user = UserManager.getUser(null);
		assertTrue(OrderManager.isPayInterim(user));
		// Read from the view found earlier, so this also needs the mine tab to update that same
		// view.
		String state = ((TextView) mine.findViewById(R.id.tv_vip_state)).getText().toString();
		// the server's monthly member renews itself (no end time): the VIP label without a due time
		assertTrue(user.getOrderendtime() <= 0);
		assertEquals(main.getString(R.string.vip), state);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_vip).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_no_vip).getVisibility());

		// "more" in the title opens the settings hub
		mine.findViewById(R.id.ib_title_right).performClick();
		assertEquals(MoreActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void moreHubSwitches3GClearsTheCacheAndLogsOut() throws Exception {
		MainActivity main = login();
		SPUtil.putString(SPUtil.PHONE_NUMBER, "13300000802");
		// 3000 bytes are written so the cache size checked below is at least that.
		File cached = new File(Constant.Path.DEFAULT_DATA_CACHEPATH, "j8_cached");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[3000]);
		out.close();
		// mclear is static; reset because an earlier test may have left it set.
		MoreActivity.mclear = false;
		ActivityController<MoreActivity> moreController = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity more = moreController.get();
		List<String> texts = JobRun.texts(more.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(more.getString(R.string.MoreTitle)) && texts.contains(more.getString(R.string.help)));
		assertEquals(View.VISIBLE, more.findViewById(R.id.btn_exit_login).getVisibility());

		// 3G switch: saved in the app's config and drawn on/off
		boolean use3G = ApplicationContext.getInstance().getConfigManager().getConfig().isUse3G();
		more.findViewById(R.id.image_3g).performClick();
		assertEquals(!use3G, ApplicationContext.getInstance().getConfigManager().getConfig().isUse3G());
		assertEquals(use3G ? R.drawable.setting_switch_off : R.drawable.setting_switch_on,
				shadowOf(((ImageView) more.findViewById(R.id.image_3g)).getDrawable()).getCreatedFromResId());
		more.findViewById(R.id.image_3g).performClick();
		assertEquals(use3G, ApplicationContext.getInstance().getConfigManager().getConfig().isUse3G());

		// clear the cache: the confirm page (type 9), its confirm, then back on the hub
		long size = ApplicationContext.getInstance().getCacheManager().getCacheSize();
		assertTrue(size >= 3000);
		more.findViewById(R.id.rl_clear_cache).performClick();
		Intent confirm = next(more);
		assertEquals(OrderGroupActivity.class.getName(), confirm.getComponent().getClassName());
		// The confirm page is picked by the type extra.
		assertEquals(9, confirm.getIntExtra("type", 0));
		// the group hosts its page through LocalActivityManager, which needs the host's system context
		CrbtRun.hostActivityGroups();
		OrderGroupActivity group = (OrderGroupActivity) CrbtRun.open(confirm);
		assertFalse(MoreActivity.mclear);
		group.findViewById(R.id.affirm).performClick();
		assertTrue(MoreActivity.mclear);
		assertTrue(group.isFinishing());
		// Pausing and resuming the hub is what makes it act on mclear: the files go, the flag is
		// reset and the toast is shown.
		moreController.pause().resume();
		assertFalse(MoreActivity.mclear);
		assertEquals(more.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertTrue(ApplicationContext.getInstance().getCacheManager().getCacheSize() < size);

		// log out: the stored number goes, the button hides
		more.findViewById(R.id.btn_exit_login).performClick();
		// The default "x" tells a removed key from an emptied one: only a number stored as ""
		// passes.
		assertEquals("", SPUtil.getString(SPUtil.PHONE_NUMBER, "x"));
		assertEquals(View.GONE, more.findViewById(R.id.btn_exit_login).getVisibility());
		assertEquals(more.getString(R.string.exit_login_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreHubEntriesOpenTheirScreensAndCacheTheDiyBackgrounds() throws Exception {
		login();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// the Wo entry is named by the operator info's special menu (key 2)
		assertEquals("沃门户", ((TextView) more.findViewById(R.id.txt_more_wo)).getText());
		// ids and screens are paired by index; an entry must be added to both.
		int[] ids = { R.id.wo, R.id.tuijian, R.id.help, R.id.feedback, R.id.about, R.id.my_update_vip };
		Class<?>[] screens = { WoCenterActivity.class, InviteFriendsActivity.class, HelpActivity.class,
				FeedBackActvity.class, AboutActivity.class, VipServiceActivity.class };
		for (int i = 0; i < ids.length; i++) {
			more.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(more).getComponent().getClassName());
		}

		// share the app: the share sheet opens
		more.findViewById(R.id.set_share_layout).performClick();
		assertTrue(dialogTexts().toString(), JobRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				more.getString(R.string.qzone)) != null);

		// DIY background rings: the server's "-3" list is downloaded, each kept in cacheDiyBgList
		MoreActivity.cacheDiyBgList.clear();
		more.findViewById(R.id.cache_diybg).performClick();
		assertEquals(more.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
		// Up to 30 runs of 100 ms (3 s) for the first background to be kept.
		for (int i = 0; i < 30 && MoreActivity.cacheDiyBgList.isEmpty(); i++) {
			JobRun.run(100);
		}
		assertFalse(MoreActivity.cacheDiyBgList.isEmpty());
	}

	@Test
	public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
		login();
		// no stored check-in: the check runs check_in, and the server has nothing newer
		UserManager.setCheckin(null);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(BaseCommon.INSTANCE.getVersion(about), ((TextView) about.findViewById(R.id.tv_current_version)).getText());
		assertEquals("无更新", ((TextView) about.findViewById(R.id.tv_update_hint)).getText());
		about.findViewById(R.id.ll_update_version).performClick();
		JobRun.run(1500);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// a stored check-in naming an update: the hint says so and the click asks to update
		Checkin checkin = new Checkin();
		checkin.setUpdate("http://127.0.0.1:1/app.apk");
		checkin.setIsupdate(0);
		UserManager.setCheckin(checkin);
		about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("点击更新", ((TextView) about.findViewById(R.id.tv_update_hint)).getText());
		about.findViewById(R.id.ll_update_version).performClick();
		JobRun.run(300);
		assertTrue(dialogTexts().toString(), dialogTexts().contains(about.getString(R.string.uploadApk)));
	}

	@Test
	public void helpLoadsThePageAndTheUnsubscribeEntryChecksTheUser() throws Exception {
		MainActivity main = login();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(AppManager.HELP_PAGE_URL, shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		// no number stored: asks to log in first
		help.findViewById(R.id.tv_unsubscribe).performClick();
		assertTrue(dialogTexts().toString(), dialogTexts().contains(help.getString(R.string.unsubscribe_no_login)));

		// a bound number without a membership: the order state is asked, nothing to unsubscribe
		String phone = "13300000805";
		bind(main, phone);
		SPUtil.putString("phone_number", phone);
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.tv_unsubscribe).performClick();
		JobRun.run(1500);
		assertTrue(dialogTexts().toString(), dialogTexts().contains(help.getString(R.string.unsubscribe_no_vip)));
		// A static flag set by the unsubscribe check; reset so later tests start without it.
		assertTrue(ApplicationContext.isNeedUpdateUserState);
		ApplicationContext.isNeedUpdateUserState = false;

		// no user stored (login not answered) and no number: the screen still opens, the entry drawn selected
		UserManager.setUser(null);
		SPUtil.putString("phone_number", "");
		help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertTrue(help.findViewById(R.id.tv_unsubscribe).isSelected());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsOne() throws Exception {
		login();
		FeedBackActvity feedback = Robolectric.buildActivity(FeedBackActvity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.feedback_et);
		// Spaces alone count as empty: the screen stays open and the tip is shown.
		text.setText("   ");
		feedback.findViewById(R.id.title_right).performClick();
		assertEquals(feedback.getString(R.string.feedbacktip), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		text.setText("希望多些儿歌");
		assertEquals("194", ((TextView) feedback.findViewById(R.id.tv_text_size)).getText().toString());
		feedback.findViewById(R.id.title_right).performClick();
		assertEquals(feedback.getString(R.string.feedbacking), ((TextView) feedback.findViewById(R.id.title_text)).getText());
		// Up to 30 runs of 100 ms (3 s) for the server's answer to finish the screen.
		for (int i = 0; i < 30 && !feedback.isFinishing(); i++) {
			JobRun.run(100);
		}
		assertTrue(feedback.isFinishing());
		// finished only on the server's success code; its message (else feedbackSucc) is shown
		assertFalse(feedback.getString(R.string.feedbackFail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void inviteListsTheContactsAndSendsTheInviteBySms() throws Exception {
		login();
		// Registered before contacts are added, so they land in the provider the invite screen
		// reads.
		ContactsProviderStub.register();
		ContactsProviderStub.addContact(RuntimeEnvironment.getApplication().getContentResolver(), "小明", "13300000001",
				"13300000002");
		// A contact without a number, to reach the no-number toast at the end.
		ContactsProviderStub.addContact(RuntimeEnvironment.getApplication().getContentResolver(), "无号码");
		InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		JobRun.run(1500);
		List<String> texts = JobRun.texts(invite.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(invite.getString(R.string.address_book))
				&& texts.contains(invite.getString(R.string.richscan)) && texts.contains("小明"));

		// the contacts tab: a contact with two numbers, the chosen one gets the invite text by SMS
		ListView listView = MeJobsTest.listIn(invite.findViewById(R.id.pager));
		View row = null;
		View noNumber = null;
		// Rows are built from the adapter directly, so every contact is found whether or not it is
		// laid out.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View item = listView.getAdapter().getView(i, null, listView);
			TextView name = (TextView) item.findViewById(R.id.name);
			if (name != null && "小明".equals(name.getText().toString())) {
				row = item;
			} else if (name != null && "无号码".equals(name.getText().toString())) {
				noNumber = item;
			}
		}
		row.findViewById(R.id.invite).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second of the contact's numbers, which the smsto address expects.
		shadowOf(dialog).clickOnItem(1);
		Intent sms = next(invite);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13300000002", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").contains("炫铃DIY"));

		// a contact without a number is told so
		noNumber.findViewById(R.id.invite).performClick();
		assertEquals(invite.getString(R.string.contact_no_number), ShadowToast.getTextOfLatestToast());
	}
}
