package com.ixvitro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvitro.activities.LoginActivity;
import com.ixvitro.activities.MainActivity;
import com.ixvitro.activities.MessageActivity;
import com.ixvitro.activities.MoreJobsTest;
import com.ixvitro.activities.MyInfoActivity;
import com.ixvitro.activities.VipServiceActivity;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.messagecenter.RSMessageManager;
import com.ixvitro.messagecenter.RSMessageUtil;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The me tab: the user line, my info with the avatar upload, and the message list. */
@RunWith(AppTestRunner.class)
public class MeJobsTest {

	private static View openMeTab(MainActivity main) throws Exception {
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_me);
		JobRun.run(1000);
		// The 1000 ms gives the me tab time to draw after switching.
		return MoreJobsTest.shown(main);
	}

	private static MeFragment meFragment(MainActivity main) {
		for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MeFragment) {
				return (MeFragment) fragment;
			}
		}
		throw new AssertionError("no MeFragment");
	}

	/** Clicks the view showing text, or the nearest parent that listens for clicks. */
	private static void clickText(View root, String text) {
		View view = JobRun.find(root, text);
		assertNotNull(text, view);
		JobRun.click(view);
	}

	/**
	 * Fails unless a dialog is showing, and returns its view tree for searching.
	 */
	private static View latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	/**
	 * Depth-first search that checks the view itself before its children. It returns the first
	 * ListView found, or null if there is none.
	 */
	public static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void userLineOpensLoginThenMyInfoWhichUploadsTheAvatar() throws Exception {
		MainActivity main = MoreJobsTest.login();
		View me = openMeTab(main);
		// A freshly logged-in user has no bound number and no VIP.
		assertEquals(main.getString(R.string.no_binding), ((TextView) me.findViewById(R.id.number)).getText());
		assertEquals(main.getString(R.string.no_vip), ((TextView) me.findViewById(R.id.vip)).getText());
		me.findViewById(R.id.me_layout).performClick();
		assertEquals(LoginActivity.class.getName(), MoreJobsTest.next(main).getComponent().getClassName());

		// a number bound at the server, the user read again (as the login screen leaves it)
		String phone = "13300000811";
		MoreJobsTest.bind(main, phone);
		UserManager.setUser(RingApiManager.getInstance(main).Login(1, "", 1));
		// The user line is only redrawn when asked, so it is redrawn after the user changes.
		meFragment(main).updateMeLayout();
		assertEquals(phone, ((TextView) me.findViewById(R.id.number)).getText());
		me.findViewById(R.id.me_layout).performClick();
		Intent infoIntent = MoreJobsTest.next(main);
		assertEquals(MyInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

		// the VIP page, for a result that redraws the user line
		me.findViewById(R.id.vip).performClick();
		ShadowActivity.IntentForResult vip = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(VipServiceActivity.class.getName(), vip.intent.getComponent().getClassName());
		// The VIP page is started for a result with this request code, which the main screen's
		// result handling has to match.
		assertEquals(4386, vip.requestCode);

		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, infoIntent).setup().get();
		assertEquals(phone, ((TextView) info.findViewById(R.id.my_number)).getText());
		// avatar: album -> crop -> set_userinfo with the picture
		info.findViewById(R.id.my_image).performClick();
		clickText(latestDialog(), info.getString(R.string.photo_album));
		ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Intent cropped = new Intent();
		cropped.putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		// picpath stays empty until set_userinfo answers. This waits up to 30 × 100 ms.
		for (int i = 0; i < 30 && UserManager.getUser(null).getPicpath().isEmpty(); i++) {
			JobRun.run(100);
		}
		assertTrue(UserManager.getUser(null).getPicpath(), UserManager.getUser(null).getPicpath().contains("/files/head/"));
	}

	@Test
	public void messagesAreListedOpenedMarkedReadAndDeleted() throws Exception {
		MainActivity main = MoreJobsTest.login();
		// two messages as the message centre stores them
		RSMessageManager.INSTANCE.InitMessage(main);
		Message message = new Message();
		ArrayList<MessageInfo> infos = new ArrayList<MessageInfo>();
		// Each row is id, type, title and address. Only 901 has an address, so it is the one
		// followed as a link.
		String[][] rows = { { "901", "3", "新歌上架", "http://app.example/news" }, { "902", "1", "欢迎使用", "" } };
		for (String[] row : rows) {
			MessageInfo info = new MessageInfo();
			info.setId(Integer.parseInt(row[0]));
			info.setType(Integer.parseInt(row[1]));
			info.setTitle(row[2]);
			info.setContent(row[2] + "：内容");
			info.setAddress(row[3]);
			// Times are milliseconds since the epoch.
			info.setTime("1700000000000");
			infos.add(info);
		}
		message.setMessageList(infos);
		message.setLastTime("1700000000000");
		RSMessageManager.INSTANCE.addMessage(message, "2@@XX");
		// Both stored messages start unread.
		assertEquals(2, RSMessageUtil.getNoneReadMsgNum(main));

		View me = openMeTab(main);
		assertEquals(main.getString(R.string.message_count), ((TextView) me.findViewById(R.id.message)).getText());
		me.findViewById(R.id.message).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MessageActivity.class.getName(), started.intent.getComponent().getClassName());

		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, started.intent).setup();
		MessageActivity messages = controller.get();
		ListView list = listIn(messages.findViewById(R.id.msglistview));
		// Header views shift adapter positions, so the messages start at position head.
		int head = list.getHeaderViewsCount();
		View first = list.getAdapter().getView(head, null, list);
		assertEquals("新歌上架", ((TextView) first.findViewById(R.id.Msg_number_tx)).getText());
		// Only a prefix is checked, so the day and hour can vary with the time zone.
		assertTrue(((TextView) first.findViewById(R.id.msgTime)).getText().toString().startsWith("2023-11-1"));

		// opening the link message marks it read and follows its address
		list.performItemClick(first, head, head);
		Intent view = shadowOf(messages).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.example/news", view.getData().toString());

		// a long press asks, then deletes the other one
		View second = list.getAdapter().getView(head + 1, null, list);
		// The long-click listener is called directly because performItemClick does not send long
		// clicks.
		list.getOnItemLongClickListener().onItemLongClick(list, second, head + 1, head + 1);
		clickText(latestDialog(), messages.getString(R.string.affirm));
		// Rows left, excluding headers and footers, must be exactly the one remaining message.
		assertEquals(1, list.getAdapter().getCount() - head - list.getFooterViewsCount());

		// leaving stores the read state; back on the me tab the label has no unread count
		controller.pause();
		List<MessageInfo> stored = RSMessageUtil.getMessageListByLoc(main).getMessageList();
		assertEquals(1, stored.size());
		assertEquals(901, stored.get(0).getId());
		assertEquals(1, stored.get(0).getRead());
		assertEquals(0, RSMessageUtil.getNoneReadMsgNum(main));
		// The result makes the me tab redraw its message label without the unread count.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(main.getString(R.string.message), ((TextView) me.findViewById(R.id.message)).getText());
	}
}
