package com.ixvitro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvitro.activities.MainActivity;
import com.ixvitro.activities.MoreActivity;
import com.ixvitro.activities.MoreJobsTest;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.SinaWeiBoManager;
import com.ixvitro.views.RingItemView;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.tencent.connect.share.QzoneShare;
import com.torvira.api.bean.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a ring from its row on the home tab and the app from the more screen: Sina Weibo (with its sign-in), WeChat and QQ Zone. */
@RunWith(AppTestRunner.class)
public class ShareJobsTest {

	private MainActivity main;

	/** Opens the first ring of the home tab (unless a ring is open) and taps its share button; returns the ring. */
	private Ring.RingInfo shareFirstRing() throws Exception {
		RingListView list = find(main.getWindow().getDecorView(), RingListView.class);
		ListView rows = (ListView) list.getChildAt(0);
		if (list.getSelectedInfo() == null) {
			View row = find(rows, RingItemView.class);
			rows.performItemClick(row, rows.getPositionForView(row), 0);
			JobRun.run(300);
		}
		Ring.RingInfo info = list.getSelectedInfo();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View child = rows.getChildAt(i);
			View share = child.findViewById(R.id.set_share_layout);
			if (child.getTag() == info && share != null && share.isShown()) {
				share.performClick();
				return info;
			}
		}
		throw new AssertionError("the opened row shows no share button");
	}

	/** Taps the target of the share sheet that reads name. */
	private static void tapTarget(String name) throws Exception {
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		View label = findText(sheet.getWindow().getDecorView(), name);
		((View) label.getParent()).performClick();
		JobRun.run(300);
	}

	@Test
	public void ringRowAndTheAppAreSharedToWeiboAfterSignInWeChatAndQzone() throws Exception {
		main = MoreJobsTest.login();
		JobRun.run(500);
		String link = "http://127.0.0.1:" + JobRun.server().getPort() + "/share/ring.html?ringid=";

		// Weibo: not signed in, so the share waits for the sign-in the Weibo app answers; one that
		// gives no token posts nothing
		StatusesAPI.lastStatus = null;
		shareFirstRing();
		tapTarget("新浪微博");
		shadowOf(main).callOnActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("uid", "20001"));
		JobRun.run(200);
		assertNull(StatusesAPI.lastStatus);
		SsoHandler.lastAuth = null;
		Ring.RingInfo ring = shareFirstRing();
		tapTarget("新浪微博");
		assertNotNull(SsoHandler.lastAuth);
		assertNull(StatusesAPI.lastStatus);
		shadowOf(main).callOnActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("uid", "20001")
				.putExtra("access_token", "weibo-token").putExtra("expires_in", "3600"));
		JobRun.run(200);
		assertEquals(link + ring.getTrackid(), StatusesAPI.lastStatus);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SinaWeiBoManager.getInstance().isBind(main));

		// once signed in, the next share is posted straight away
		SsoHandler.lastAuth = null;
		StatusesAPI.lastStatus = null;
		shareFirstRing();
		tapTarget("新浪微博");
		assertNull(SsoHandler.lastAuth);
		assertEquals(link + ring.getTrackid(), StatusesAPI.lastStatus);

		// WeChat chat (scene 0) and moments (scene 1) get the same text
		shareFirstRing();
		tapTarget("微信好友");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(0, req.scene);
		assertEquals(link + ring.getTrackid(), ((WXTextObject) req.message.mediaObject).text);
		shareFirstRing();
		tapTarget("微信朋友圈");
		assertEquals(1, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);

		// QQ Zone: the link is title and target
		Tencent.lastShareParams = null;
		shareFirstRing();
		tapTarget("QQ空间");
		assertEquals(link + ring.getTrackid(), Tencent.lastShareParams.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// cancel closes the sheet and sends nothing
		WXAPIFactory.lastReq = null;
		shareFirstRing();
		Dialog sheet = ShadowDialog.getLatestDialog();
		findText(sheet.getWindow().getDecorView(), "取消").performClick();
		assertFalse(sheet.isShowing());
		assertNull(WXAPIFactory.lastReq);

		// the app, from the more screen: a web page to WeChat (once WeChat is there), Weibo and QQ Zone
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.set_share_layout).performClick();
		View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		page.findViewById(R.id.ll_weixin).performClick();
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertNull(WXAPIFactory.lastReq);
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(more.getPackageManager()).installPackage(weixin);
		page.findViewById(R.id.ll_weixin_friend).performClick();
		JobRun.run(300);
		req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(1, req.scene);
		assertEquals(AppManager.APP_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(more.getString(R.string.share_app_title), req.message.title);

		page.findViewById(R.id.ll_sina).performClick();
		TextObject weibo = (TextObject) WeiboShareSDK.lastRequest.multiMessage.mediaObject;
		assertEquals(more.getString(R.string.share_app_title) + more.getString(R.string.share_app_desc)
				+ AppManager.APP_URL, weibo.text);

		page.findViewById(R.id.ll_qqzone).performClick();
		JobRun.run(300);
		assertEquals(AppManager.APP_URL, Tencent.lastShareParams.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals(more.getString(R.string.share_app_desc), Tencent.lastShareParams.getString(QzoneShare.SHARE_TO_QQ_SUMMARY));
		assertEquals(AppManager.APP_SHARE_IMG, Tencent.lastShareParams.getStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL).get(0));

		page.findViewById(R.id.tv_cancle).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		View found = JobRun.find(view, text);
		assertNotNull("no \"" + text + "\"", found);
		return found;
	}
}
