package com.ixvitro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ixvitro.activities.order.OrderActivity;
import com.ixvitro.activities.order.OrderGroupActivity;
import com.ixvitro.manager.CrbtReplaceManager;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.utils.DialogBottomUtil;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Ring;

/** A ring row's "set CRBT": the order check, the slot check and set_user_crbt. */
@RunWith(AppTestRunner.class)
public class SetCrbtJobsTest {

	/** The user's CRBT settings on the server, as the app reads them. */
	private static List<Ring.RingInfo> crbts(MainActivity main) {
		return RingManager.getCrbtList(main, "1", null).getRingInfoList();
	}

	/** Taps "set CRBT" on the home row showing track and "default" in the dialog that follows. */
	private static void setDefaultCrbt(MainActivity main, String track) throws Exception {
		CrbtRun.openRow(main, track).findViewById(R.id.set_crbt_layout).performClick();
		JobRun.run(500);
		CrbtRun.clickInDialog(main.getString(R.string.default_set));
		JobRun.run(2500);
	}

	@After
	public void leave() {
		CrbtRun.leave();
	}

	@Test
	public void aRowSetsTheDefaultCrbtOfAUserWithCrbtOpen() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000521");
		CrbtRun.bindAndOpenCrbt(main, "18912340521");
		setDefaultCrbt(main, "远方的路");
		List<Ring.RingInfo> crbts = crbts(main);
		assertEquals(1, crbts.size());
		assertEquals("远方的路", crbts.get(0).getTrack());
		assertEquals("0", crbts.get(0).getCaller());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// another ring replaces the default one
		setDefaultCrbt(main, "心跳节拍");
		crbts = crbts(main);
		assertEquals(1, crbts.size());
		assertEquals("心跳节拍", crbts.get(0).getTrack());
	}

	@Test
	public void anUnboundUserVerifiesTheNumberThenTheOrderPagesAskForTheVipWhichBillingRefuses() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000522");
		CrbtRun.hostActivityGroups();
		setDefaultCrbt(main, "远方的路");
		assertEquals(main.getString(R.string.checkPhone), ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderGroupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
		ActivityController<OrderGroupActivity> controller = Robolectric.buildActivity(OrderGroupActivity.class, intent).setup();
		OrderGroupActivity group = controller.get();
		assertEquals(main.getString(R.string.checkIt), ((TextView) group.findViewById(R.id.affirm)).getText());

		// the verify page: number, code, confirm
		OrderActivity page = (OrderActivity) CrbtRun.page(group);
		((EditText) page.findViewById(R.id.number_edit)).setText("18912340522");
		page.findViewById(R.id.get_vcode).performClick();
		JobRun.run(1500);
		((EditText) page.findViewById(R.id.vcode_edit)).setText(CrbtRun.sms("18912340522"));
		group.findViewById(R.id.affirm).performClick();
		JobRun.run(3000);
		assertTrue(ShadowToast.getTextOfLatestToast(), group.isFinishing());
		controller.pause().stop().destroy();
		JobRun.run(1500);
		// verified, the check runs again: CRBT is not open, so the order pages, the monthly VIP first
		intent = shadowOf(group).getNextStartedActivity();
		assertEquals(OrderGroupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("type", 0));
		group = (OrderGroupActivity) CrbtRun.open(intent);
		assertEquals(main.getString(R.string.str_upgrade), ((TextView) group.findViewById(R.id.affirm)).getText());
		page = (OrderActivity) CrbtRun.page(group);
		assertEquals("18912340522", ((EditText) page.findViewById(R.id.number_edit)).getText().toString());
		page.findViewById(R.id.get_vcode).performClick();
		JobRun.run(1500);
		((EditText) page.findViewById(R.id.vcode_edit)).setText(CrbtRun.sms("18912340522"));
		group.findViewById(R.id.affirm).performClick();
		JobRun.run(2000);
		assertEquals("未支付：运营商计费未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, crbts(main).size());
	}

	/** On the order page shown now: asks for the code, types it and confirms. */
	private static void confirmPage(OrderGroupActivity group, String phone) throws Exception {
		OrderActivity page = (OrderActivity) CrbtRun.page(group);
		page.findViewById(R.id.get_vcode).performClick();
		JobRun.run(1500);
		((EditText) page.findViewById(R.id.vcode_edit)).setText(CrbtRun.sms(phone));
		group.findViewById(R.id.affirm).performClick();
		JobRun.run(3000);
	}

	@Test
	public void paidOrderPagesOpenTheVipCrbtAndDiyThenTheRingIsSet() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000523");
		CrbtRun.hostActivityGroups();
		RingApiManager api = RingApiManager.getInstance(main);
		api.userBinding(api.sendVCode("18912340523", 0).getVcode(), "1", 1);
		UserManager.userAutoLogin(main, false);
		JobRun.run(1500);
		setDefaultCrbt(main, "远方的路");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(7, intent.getIntExtra("type", 0));
		ActivityController<OrderGroupActivity> controller = Robolectric.buildActivity(OrderGroupActivity.class, intent).setup();
		OrderGroupActivity group = controller.get();
		JobRun.server().setBillingPaid(true);
		try {
			// the monthly VIP, then CRBT, then DIY: one page each
			assertEquals(main.getString(R.string.str_upgrade), ((TextView) group.findViewById(R.id.affirm)).getText());
			confirmPage(group, "18912340523");
			assertEquals(2, api.getUserOrderState().getOrderstate());
			assertEquals(main.getString(R.string.opening), ((TextView) group.findViewById(R.id.affirm)).getText());
			confirmPage(group, "18912340523");
			assertEquals(1, api.getUserCrbtState().getIsCrbt());
			confirmPage(group, "18912340523");
			assertEquals(1, api.getUserCrbtState().getIsDiy());
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		assertTrue(group.isFinishing());
		controller.pause().stop().destroy();
		JobRun.run(3000);
		// with everything open the check lets the setting go on
		List<Ring.RingInfo> crbts = crbts(main);
		assertEquals(1, crbts.size());
		assertEquals("远方的路", crbts.get(0).getTrack());
	}

	@Test
	public void withTheSlotsFullACrbtIsPickedForReplacement() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000524");
		CrbtRun.bindAndOpenCrbt(main, "18912340524");
		RingApiManager api = RingApiManager.getInstance(main);
		// the catalog's carrier allows 10 settings: a default and nine callers' rings
		api.setCrbtNew("", "", 1, 1, "1001", 0, 1, false);
		for (int i = 2; i <= 10; i++) {
			api.setCrbtNew("1380000000" + (i - 1), "友" + i, 1, 1, String.valueOf(1000 + i), 0, 1, false);
		}
		assertEquals(10, crbts(main).size());

		setDefaultCrbt(main, "远方的路");
		assertTrue(CrbtRun.dialogTexts().toString().contains(main.getString(R.string.crbt_toplimit_whether_replace)));
		CrbtRun.clickInDialog(main.getString(R.string.affirm));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CrbtReplaceActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CrbtReplaceActivity> controller = Robolectric.buildActivity(CrbtReplaceActivity.class, intent).setup();
		CrbtReplaceActivity replace = controller.get();
		JobRun.run(1500);
		assertEquals(main.getString(R.string.crbt_replace), ((TextView) replace.findViewById(R.id.title_text)).getText());
		assertTrue(JobRun.texts(replace.findViewById(R.id.listview)).contains("想你的夜"));
		// brought back for the DIY slots, it lists only DIY rings; then back again for this ring
		controller.newIntent(new Intent(intent).putExtra("id", CrbtReplaceManager.DIY));
		JobRun.run(1500);
		assertFalse(JobRun.texts(replace.findViewById(R.id.listview)).contains("想你的夜"));
		controller.newIntent(intent);
		JobRun.run(1500);
		assertTrue(JobRun.texts(replace.findViewById(R.id.listview)).contains("想你的夜"));

		CrbtRun.openRow(replace, "想你的夜").findViewById(R.id.replace_layout).performClick();
		CrbtRun.clickInDialog(main.getString(R.string.affirm));
		JobRun.run(2500);
		assertTrue(replace.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
		List<String> names = new ArrayList<String>();
		for (Ring.RingInfo info : crbts(main)) {
			names.add(info.getTrack() + ":" + info.getCaller());
		}
		assertTrue(names.toString(), names.contains("远方的路:0"));
		assertFalse(names.toString(), names.toString().contains("想你的夜"));
	}

	@Test
	public void aRingNotOnTheServerIsUploadedFirstThenSet() throws Exception {
		MainActivity main = CrbtRun.startOn("860000000000525");
		CrbtRun.bindAndOpenCrbt(main, "18912340525");
		// a DIY ring made on the phone (source 8): a short WAV file
		File file = new File(main.getExternalCacheDir(), "我的声音.wav");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 'R', 'I', 'F', 'F', 36, 8, 0, 0, 'W', 'A', 'V', 'E' });
		out.write(new byte[2048]);
		out.close();
		Ring.RingInfo info = new Ring.RingInfo();
		info.setTrackid("diy-1");
		info.setTrack("我的声音");
		info.setPlayurl(file.getAbsolutePath());
		info.setRingSource(8);
		info.setRingKind(4);

		JobRun.run(3000);
		DialogBottomUtil.setRingDialog(main, info);
		// the network is slower than the screen: the server answers once the upload dialog shows
		synchronized (JobRun.server()) {
			JobRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.default_set))
					.performClick();
			for (int i = 0; i < 300 && !DialogUtil.centerIsShowing(); i++) {
				JobRun.run(20);
			}
			assertTrue(CrbtRun.dialogTexts().toString(), DialogUtil.centerIsShowing());
		}
		JobRun.run(4000);
		assertEquals(main.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
		// the upload made it a ring of the user on the server, which is then the default CRBT
		assertEquals(4, info.getRingSource());
		List<Ring.RingInfo> crbts = crbts(main);
		assertEquals(1, crbts.size());
		assertEquals("我的声音", crbts.get(0).getTrack());
		assertEquals(info.getTrackid(), crbts.get(0).getTrackid());
		assertTrue(crbts.get(0).isDiy());
	}
}
