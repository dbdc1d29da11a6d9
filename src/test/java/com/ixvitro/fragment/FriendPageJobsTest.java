package com.ixvitro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvitro.activities.FriendActivity;
import com.ixvitro.activities.ImportActivity;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.activities.SetRingRun;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.DialogBottomUtil;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.ralveno.yilingFree.host.ContactsProviderStub;
import com.ralveno.yilingFree.host.MediaProviderStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixvitro.activities.SetRingRun.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's friend page (ContactFragment, FriendActivity) and default rings page (DefaultRingFragment). */
@RunWith(AppTestRunner.class)
public class FriendPageJobsTest {

	private static final String PHONE = "13300000421";

	@After
	public void tearDown() {
		SetRingRun.forgetThePhone();
	}

	/** The main screen of a phone whose number is bound (logged in with an SMS code), on the me tab. */
	private static Activity me() throws Exception {
		// The content provider stubs are registered before the main screen is built, so its first
		// contact and media reads go to them.
		JobRun.server();
		MediaProviderStub.register();
		ContactsProviderStub.register();
		Activity main = SetRingRun.main("860000000000421");
		RingApiManager api = RingApiManager.getInstance(main);
		// Binds PHONE with the code the server returned for it, which makes the number bound at
		// the server.
		api.userBinding(api.sendVCode(PHONE, 0).getVcode(), "1", 1);
		UserManager.userAutoLogin(main, false);
		// Waits up to 50 × 100 ms until the login has ended, the user has a true mobile and the
		// CRBT state is known. Without this, the me tab would draw an unbound user.
		for (int i = 0; i < 50 && (UserManager.isLogin || !UserManager.getUser(null).getIstruemobile()
				|| UserManager.getCrbtState(null) == null); i++) {
			JobRun.run(100);
		}
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.main_tab_me);
		JobRun.run(1000);
		return main;
	}

	@Test
	public void aFriendAddedFromTheContactsGetsItsOwnRingAndPicture() throws Exception {
		Activity main = me();
		long zhang = ContactsProviderStub.addContact(main.getContentResolver(), "张三", "13800000001");
		ContactsProviderStub.addContact(main.getContentResolver(), "李四", "13900000002");

		// add a friend: the contacts in single choice, the chosen one comes back to the page
		main.findViewById(R.id.add_contact).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// The contact picker must be opened in set-contact mode, which allows a single choice.
		assertEquals(SelectContactActivity.Type.SET_CONTACT, pick.getIntExtra("action", -1));
		ActivityController<SelectContactActivity> select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup();
		JobRun.run(1500);
		View row = JobRun.find(select.get().findViewById(R.id.listview), "张三");
		// Climbs from the matched name to the row that holds the checkbox.
		while (row.findViewById(R.id.contact_check_box) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.contact_check_box).performClick();
		select.get().findViewById(R.id.title_right).performClick();
		JobRun.run(300);
		assertTrue(select.get().isFinishing());
		// Results do not travel between activities here, so the picker's result is handed to the
		// main screen by hand.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select.get()).getResultIntent());
		select.pause().stop().destroy();
		JobRun.run(1500);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("张三", ((ContactInfo) grid.getAdapter().getItem(0)).getName());

		// the friend page: number, CRBT from the server, call ring (the system's until one is set)
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<FriendActivity> friend = Robolectric.buildActivity(FriendActivity.class, open).setup();
		JobRun.run(1500);
		FriendActivity page = friend.get();
		assertEquals("张三", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.number)).getText().toString().contains("13800000001"));
		// A contact with no CRBT or call ring shows the system default names.
		assertEquals(page.getString(R.string.default_system_crbt), text(page, R.id.crbt_name));
		assertEquals(page.getString(R.string.default_system_call_ring), text(page, R.id.call_ring_name));

		// change the call ring: a ring picked in the import screen becomes this contact's ring
		page.findViewById(R.id.call_ring_change).performClick();
		JobRun.run(500);
		Intent importing = shadowOf(page).getNextStartedActivity();
		assertEquals(ImportActivity.class.getName(), importing.getComponent().getClassName());
		// The import screen is opened with type 2 for a contact's call ring.
		assertEquals(2, importing.getIntExtra("type", 0));
		Intent picked = new Intent().putExtra("info", SetRingRun.localRing(page, "心跳节拍", 0));
		shadowOf(page).receiveResult(importing, Activity.RESULT_OK, picked);
		JobRun.run(500);
		assertEquals(page.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		// The ring name is only read again after a pause and resume.
		friend.pause().resume();
		JobRun.run(500);
		assertEquals("心跳节拍", text(page, R.id.call_ring_name));
		Uri ring = ContactsManager.getContactRingUri(page, zhang);
		// The contact's ring is stored as a media store URI.
		assertEquals(MediaStore.AUTHORITY, ring.getAuthority());

		// its picture: album, crop, written to the contact
		page.findViewById(R.id.icon).performClick();
		clickInDialog(page.getString(R.string.photo_album));
		Intent album = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Each result starts the next step: the album's image starts the crop, and the crop must
		// return the picture as the "data" extra.
		shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		Intent crop = shadowOf(page).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(page.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		List<ContactInfo> contacts = ContactsManager.getContacts(page, "contact_id = " + zhang);
		assertNotNull(contacts.get(0).getAvatar());

		// delete the friend: back on the me tab it is gone
		page.findViewById(R.id.title_right).performClick();
		JobRun.run(300);
		clickInDialog(page.getString(R.string.affirm));
		assertTrue(page.isFinishing());
		friend.pause().stop().destroy();
		// The result makes the me tab reload its friends, which is how the deleted one disappears.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		JobRun.run(1500);
		assertTrue(ContactsManager.getLocContactList(main).isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_contact_layout).getVisibility());
	}

	@Test
	public void defaultRingsPageShowsTheRingsSetAsDefault() throws Exception {
		Activity main = me();
		// Page 1 of the me tab's pager is the default rings page.
		meFragment(main).getViewPage().setCurrentItem(1, false);
		JobRun.run(1000);
		View page = meFragment(main).getMeFragmentAdapter().getItem(1).getView();
		assertEquals(main.getString(R.string.default_system_call_ring), text(page, R.id.call_ring_name));
		assertEquals(main.getString(R.string.default_system_sms_ring), text(page, R.id.sms_ring_name));

		// a ring set as SMS tone (from another tab) shows when the me tab is back
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tab_group);
		tabs.check(R.id.main_tab_my_ring);
		JobRun.run(500);
		// The ring is set from the my-ring tab while the me tab is hidden, so the new name must
		// come from the tab being shown again.
		DialogBottomUtil.setRingDialogMSG(main, SetRingRun.localRing(main, "远方的路", 3));
		clickInDialog(main.getString(R.string.default_set));
		JobRun.run(1000);
		assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
		tabs.check(R.id.main_tab_me);
		JobRun.run(500);
		assertEquals("远方的路", text(page, R.id.sms_ring_name));

		// playing a row switches its icon to stop
		ImageView state = (ImageView) page.findViewById(R.id.sms_ring_play_state);
		page.findViewById(R.id.sms_ring_layout).performClick();
		JobRun.run(500);
		// Compares the drawable's resource id, because Drawable objects cannot be compared
		// directly.
		assertEquals(R.drawable.set_default_btn_stop, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Fails the test if the me tab's fragment was never created.
	 */
	private static MeFragment meFragment(Activity main) {
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MeFragment) {
				return (MeFragment) fragment;
			}
		}
		throw new AssertionError("no me tab");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
