package com.ixvitro.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.views.Ruler;
import com.ixvitro.views.listviews.ContactListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.ralveno.yilingFree.host.ContactsProviderStub;
import com.ralveno.yilingFree.host.MediaProviderStub;
import com.torvira.api.bean.Ring;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixvitro.activities.SetRingRun.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A ring for chosen contacts: SelectContactActivity (pinyin groups, A-Z ruler, chips), SearchContactActivity, and the contacts' custom_ringtone. */
@RunWith(AppTestRunner.class)
public class ContactRingJobsTest {

	/**
	 * Set by main(imei); ringOf reads through it.
	 */
	private Activity main;
	private ContentResolver resolver;
	/**
	 * Contact ids returned by ContactsProviderStub.addContact, used to read back each contact's
	 * ring.
	 */
	private long zhang, li, wang, bob;
	/**
	 * Kept so a test can take the screen through pause, stop and destroy.
	 */
	private ActivityController<SelectContactActivity> selectController;

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		SetRingRun.forgetThePhone();
	}

	/** A phone with four contacts, one of them without a number. */
	private Activity main(String imei) throws Exception {
		// The server and provider stubs are registered before SetRingRun.main starts the app.
		JobRun.server();
		MediaProviderStub.register();
		ContactsProviderStub.register();
		main = SetRingRun.main(imei);
		resolver = main.getContentResolver();
		// Numbers come in several forms: dashes for 张三, two numbers for 李四, none for 王五, and a
		// Latin name for Bob.
		zhang = ContactsProviderStub.addContact(resolver, "张三", "138-0000-0001");
		li = ContactsProviderStub.addContact(resolver, "李四", "13900000002", "010 12345678");
		wang = ContactsProviderStub.addContact(resolver, "王五");
		bob = ContactsProviderStub.addContact(resolver, "Bob", "13700000003");
		return main;
	}

	/** The contact screen for ring, as the set-ring dialog's "select contact" opens it. */
	private SelectContactActivity select(Activity main, Ring.RingInfo ring) throws Exception {
		// The started intent is only recorded, not run; the screen is built from it below.
		com.ixvitro.manager.ActivityManager.showContactActivity(main, ring, SelectContactActivity.Type.SET_RING);
		Intent intent = shadowOf(main).getNextStartedActivity();
		selectController = Robolectric.buildActivity(SelectContactActivity.class, intent).setup();
		JobRun.run(1500);
		return selectController.get();
	}

	/** Taps the check box of the contact row showing name. */
	private static void check(Activity activity, String name) throws Exception {
		View row = JobRun.find(activity.findViewById(R.id.listview), name);
		// Climbs from the name to the row that holds a check box, then taps that box.
		while (row.findViewById(R.id.contact_check_box) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.contact_check_box).performClick();
		JobRun.run(300);
	}

	private String ringOf(long contactId) {
		// Null when the contact has no custom ring.
		return SetRingJobsTest.title(main, ContactsManager.getContactRingUri(main, contactId));
	}

	@Test
	public void chosenContactsGetTheRing() throws Exception {
		Activity main = main("860000000000411");
		SelectContactActivity select = select(main, SetRingRun.localRing(main, "心跳节拍", 2));

		// grouped by the first letter of the name's pinyin
		List<String> texts = JobRun.texts(select.findViewById(R.id.listview));
		// Each letter header comes before its names, and the groups run B, L, W, Z.
		assertEquals(Arrays.asList("B", "Bob", "L", "李四", "W", "王五", "Z", "张三"), texts);

		check(select, "张三");
		check(select, "李四");
		List<String> chips = JobRun.texts(select.findViewById(R.id.selected));
		assertEquals(View.VISIBLE, select.findViewById(R.id.selected_layout).getVisibility());
		assertTrue(chips.toString(), chips.containsAll(Arrays.asList("张三(1)", "李四(2)")));

		select.findViewById(R.id.title_right).performClick();
		JobRun.run(300);
		clickInDialog(select.getString(R.string.affirm));
		JobRun.run(1000);

		assertEquals(select.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
		// The rings are read only once the screen is destroyed.
		selectController.pause().stop().destroy();
		assertEquals("心跳节拍", ringOf(zhang));
		assertEquals("心跳节拍", ringOf(li));
		// A contact not chosen keeps no ring.
		assertNull(ringOf(bob));
		// the app keeps its own list of the contacts it set rings for (the friend page)
		List<String> local = new ArrayList<String>();
		for (ContactInfo info : ContactsManager.getLocContactList(main)) {
			// The local list may hold nulls and other kinds, so only kind 0 entries are compared.
			// Their order is fixed as 李四, 张三.
			if (info != null && info.getKind() == 0) {
				local.add(info.getName());
			}
		}
		assertEquals(Arrays.asList("李四", "张三"), local);
	}

	@Test
	public void contactsWithoutANumberAreRefusedAndSearchAddsToTheChoice() throws Exception {
		Activity main = main("860000000000412");
		SelectContactActivity select = select(main, SetRingRun.localRing(main, "远方的路", 2));

		// nothing chosen
		select.findViewById(R.id.title_right).performClick();
		JobRun.run(300);
		// Confirming with nothing chosen only shows a toast.
		assertEquals(select.getString(R.string.no_select), ShadowToast.getTextOfLatestToast());
		// a contact with no number
		check(select, "王五");
		select.findViewById(R.id.title_right).performClick();
		JobRun.run(300);
		// A chosen contact with no number stops the whole set with a toast, and nothing is
		// written.
		assertEquals(select.getString(R.string.contact_no_number), ShadowToast.getTextOfLatestToast());
		assertNull(ringOf(wang));
		// Tapping the box again unticks it; with nothing left chosen, the chip bar hides.
		check(select, "王五");
		assertEquals(View.GONE, select.findViewById(R.id.selected_layout).getVisibility());

		// search by pinyin initials, choose, and come back with the choice
		select.findViewById(R.id.select_search_layout).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(SearchContactActivity.class.getName(), intent.getComponent().getClassName());
		SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("zs");
		JobRun.run(300);
		assertEquals(Arrays.asList("张三"), JobRun.texts(search.findViewById(R.id.listview)));
		((EditText) search.findViewById(R.id.search_edit)).setText("b");
		JobRun.run(300);
		assertEquals(Arrays.asList("Bob"), JobRun.texts(search.findViewById(R.id.listview)));
		check(search, "Bob");
		search.findViewById(R.id.search_button).performClick();
		assertTrue(search.isFinishing());
		// Robolectric does not route a finished activity's result back, so it is handed over by
		// hand with the request intent.
		shadowOf(select).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		JobRun.run(300);
		assertEquals(Arrays.asList("Bob"), names(ContactListView.getSelectedContactList()));
		assertTrue(JobRun.texts(select.findViewById(R.id.selected)).contains("Bob(1)"));

		// the chip's delete takes the contact out of the choice again
		View chip = JobRun.find(select.findViewById(R.id.selected), "Bob(1)");
		((android.view.ViewGroup) chip.getParent()).getChildAt(1).performClick();
		assertTrue(ContactListView.getSelectedContactList().isEmpty());
		assertEquals(View.GONE, select.findViewById(R.id.selected_layout).getVisibility());
		// Emptying the choice leaves the screen open.
		assertFalse(select.isFinishing());
	}

	@Test
	public void rulerJumpsToTheLettersGroup() throws Exception {
		Activity main = main("860000000000413");
		// Seven more Z names plus one A and one B push the Z group down the list, so the jump has
		// to scroll. Each number ends in the name's length: 赵六 gets 13600000002.
		for (String name : new String[] { "赵六", "周七", "朱八", "曾九", "邹十", "郑十二", "钟十三", "安娜", "白云" }) {
			ContactsProviderStub.addContact(resolver, name, "1360000000" + name.length());
		}
		SelectContactActivity select = select(main, SetRingRun.localRing(main, "心跳节拍", 2));
		ListView list = (ListView) ((ContactListView) select.findViewById(R.id.listview)).getChildAt(0);
		assertEquals(0, list.getFirstVisiblePosition());

		Ruler ruler = (Ruler) select.findViewById(R.id.choose_ruler);
		// the letters share the ruler's height: "#" then A to Z
		float z = 5 + (ruler.getHeight() - 10) / 27f * 26.5f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, as a tap.
		ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, z, 0));
		ruler.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, z, 0));
		JobRun.run(300);
		Object first = ((ContactListView) select.findViewById(R.id.listview)).getAdapterList().get(list.getFirstVisiblePosition());
		// Group tabs are held in lower case, though the headers show upper case.
		assertEquals("z", ((com.ixvitro.views.listviews.BaseGroupListView.ItemInfo) first).tab);
	}

	@Test
	public void clearingTheChoiceOfACrbtWithCallersDeletesItsCallerSetting() throws Exception {
		Activity main = main("860000000000414");
		// a CRBT (opened on a paid bill) set for one caller, as the CRBT screens hand it to the contact screen
		CrbtRun.bindAndOpenCrbt(main, "13300000414");
		RingApiManager.getInstance(main).setCrbtNew("13800000001", "张三", 1, 1, "1016", 0, 1, false);
		Ring.RingInfo crbt = RingManager.getCrbtList(main, "1", null).getRingInfoList().get(0);
		assertEquals("1016", crbt.getTrackid());
		crbt.setRingKind(4);

		SelectContactActivity select = select(main, crbt);
		// Nothing is ticked. For this CRBT, confirming an empty choice clears its caller setting,
		// where a local ring is refused with no_select.
		select.findViewById(R.id.title_right).performClick();
		JobRun.run(300);
		clickInDialog(select.getString(R.string.affirm));
		JobRun.run(1000);
		assertEquals(select.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
		selectController.pause().stop().destroy();
		List<Ring.RingInfo> left = RingManager.getCrbtList(main, "1", null).getRingInfoList();
		// The server may answer with no list or an empty one; both mean cleared.
		assertTrue(left == null || left.isEmpty());
	}

	private static List<String> names(List<ContactInfo> contacts) {
		List<String> names = new ArrayList<String>();
		for (ContactInfo info : contacts) {
			names.add(info.getName());
		}
		return names;
	}
}
