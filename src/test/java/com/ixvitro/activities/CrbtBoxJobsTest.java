package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.ixvitro.fragment.MeFragment;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.SPUtil;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Ring;

/** My CRBTs: the mine tab's list, the CRBT box (list, delete, pick for a change); unsubscribing the VIP. */
@RunWith(AppTestRunner.class)
public class CrbtBoxJobsTest {

	/** A bound VIP with CRBT open, a default CRBT (月光下的约定) and one for a caller (想你的夜). */
	private static MainActivity vipWithCrbts(String imei, String phone) throws Exception {
		MainActivity main = CrbtRun.startOn(imei);
		CrbtRun.bindAndOpenCrbt(main, phone);
		RingApiManager api = RingApiManager.getInstance(main);
		// Billing reads as paid only for the order call. The finally block restores unpaid billing
		// even if the call throws, so later steps are billed as unpaid.
		JobRun.server().setBillingPaid(true);
		try {
			api.openRingSetOrder(1, 1, "", 0, phone);
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		// An empty number and name set the default CRBT; a number sets one for that caller only.
		api.setCrbtNew("", "", 1, 1, "1001", 0, 1, false);
		api.setCrbtNew("13800000001", "小李", 1, 1, "1002", 0, 1, false);
		// what the mine tab's form keeps once it has bound the number
		SPUtil.putString("phone_number", phone);
		SPUtil.putInt("phone_type", 3);
		// The login runs after the preferences are written.
		UserManager.userAutoLogin(main, false);
		JobRun.run(1500);
		return main;
	}

	/**
	 * Track names, in the order the server lists them.
	 */
	private static List<String> crbts(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (Ring.RingInfo info : RingManager.getCrbtList(activity, "1", null).getRingInfoList()) {
			names.add(info.getTrack());
		}
		return names;
	}

	/** The row of list showing text. */
	private static View row(View list, String text) {
		// Climbs to the row that is a direct child of a ListView; a text outside any ListView ends
		// in an exception.
		View row = JobRun.find(list, text);
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	@After
	public void leave() {
		// Each test leaves a fresh phone behind, so the next test never reuses this test's server
		// user.
		CrbtRun.leave();
	}

	@Test
	public void theMineTabListsAVipsCrbtsAndDeletesOne() throws Exception {
		MainActivity main = vipWithCrbts("860000000000531", "18912340531");
		main.findViewById(R.id.bottom_mine).performClick();
		JobRun.run(2500);
		View list = main.findViewById(R.id.rl_list);
		// The login header's second text is the member level.
		assertEquals(main.getString(R.string.vip), JobRun.texts(main.findViewById(R.id.rl_login_ok)).get(1));
		List<String> texts = JobRun.texts(list);
		// The mine tab numbers rows from 1, with the caller's ring first.
		assertTrue(texts.toString(), texts.contains("1.想你的夜") && texts.contains("2.月光下的约定"));

		row(list, "1.想你的夜").findViewById(R.id.iv_delete).performClick();
		CrbtRun.clickInDialog(main.getString(R.string.affirm));
		JobRun.run(1500);
		assertEquals(main.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		assertFalse(JobRun.texts(list).toString(), JobRun.texts(list).contains("1.想你的夜"));
		assertEquals("[月光下的约定]", crbts(main).toString());
	}

	@Test
	public void theCrbtBoxListsTheSettingsDeletesOneAndHandsOneBackForAChange() throws Exception {
		MainActivity main = vipWithCrbts("860000000000532", "18912340532");
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_me);
		JobRun.run(1000);
		View me = null;
		// If the manager holds no MeFragment, me stays null and the next step fails.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MeFragment) {
				me = fragment.getView();
			}
		}
		((ViewPager) me.findViewById(R.id.pager)).setCurrentItem(2);
		JobRun.run(2000);
		ViewGroup list = (ViewGroup) row(me.findViewById(R.id.pager), "想你的夜").getParent();
		// grouped: the default CRBT first, then the callers' rings
		List<String> texts = JobRun.texts(list);
		assertEquals(texts.toString(), 0, texts.indexOf(main.getString(R.string.default_crbt)));
		assertTrue(texts.indexOf("月光下的约定") < texts.indexOf(main.getString(R.string.contact_ring)));
		assertTrue(texts.indexOf(main.getString(R.string.contact_ring)) < texts.indexOf("想你的夜"));

		row(list, "想你的夜").findViewById(R.id.button).performClick();
		CrbtRun.clickInDialog(main.getString(R.string.affirm));
		JobRun.run(1500);
		assertEquals(main.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		assertFalse(JobRun.texts(list).contains("想你的夜"));
		assertEquals("[月光下的约定]", crbts(main).toString());

		// the box in "change" mode hands the picked setting back
		Intent intent = new Intent(main, CrbtManageActivity.class).putExtra("type", CrbtManageActivity.Type.CHANGE);
		CrbtManageActivity change = Robolectric.buildActivity(CrbtManageActivity.class, intent).setup().get();
		JobRun.run(2000);
		assertEquals(main.getString(R.string.crbt_manage), JobRun.texts(change.findViewById(R.id.title_text)).get(0));
		row(change.findViewById(R.id.content), "月光下的约定").findViewById(R.id.button).performClick();
		assertTrue(change.isFinishing());
		// The pick comes back as RESULT_OK, with the ring as the "info" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		assertEquals("月光下的约定", ((Ring.RingInfo) shadowOf(change).getResultIntent().getSerializableExtra("info")).getTrack());
	}

	@Test
	public void aVipUnsubscribesTheMonthlyOrderWithTheCodeSentToTheNumber() throws Exception {
		MainActivity main = vipWithCrbts("860000000000533", "18912340533");
		UnsubcribeActivity page = Robolectric.buildActivity(UnsubcribeActivity.class).setup().get();
		assertEquals(main.getString(R.string.unsubscribe_text), JobRun.texts(page.findViewById(R.id.title_text)).get(0));
		((EditText) page.findViewById(R.id.et_phone_input)).setText("18912340533");
		page.findViewById(R.id.tv_get_text_vcode).performClick();
		JobRun.run(1500);
		assertEquals(main.getString(R.string.authCodeSendSucc), ShadowToast.getTextOfLatestToast());

		// a code other than the one sent is refused on the page
		String sent = CrbtRun.sms("18912340533");
		((EditText) page.findViewById(R.id.et_textvcode_input)).setText(sent.equals("1234") ? "4321" : "1234");
		page.findViewById(R.id.btn_confirm).performClick();
		// Read with no run in between, so the refusal shows at once.
		assertEquals(View.VISIBLE, page.findViewById(R.id.fl_text_code_error).getVisibility());

		((EditText) page.findViewById(R.id.et_textvcode_input)).setText(sent);
		page.findViewById(R.id.btn_confirm).performClick();
		CrbtRun.clickInDialog(main.getString(R.string.affirm));
		JobRun.run(1500);
		assertTrue(CrbtRun.dialogTexts().toString(), CrbtRun.dialogTexts().toString().contains(main.getString(R.string.unsubscribe_success)));
		// The server and the cached user agree on the state after unsubscribing.
		assertEquals(4, RingApiManager.getInstance(main).getUserOrderState().getOrderstate());
		assertEquals(4, UserManager.getUser(null).getOrderState());
		CrbtRun.clickInDialog(main.getString(R.string.known));
		// Acknowledging the success dialog closes the page.
		assertTrue(page.isFinishing());
	}
}
