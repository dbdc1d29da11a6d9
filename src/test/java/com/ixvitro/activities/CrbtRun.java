package com.ixvitro.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.ixvitro.manager.RingApiManager;
import com.ixvitro.manager.UserManager;
import com.ralveno.yilingFree.JobRun;

/** What the login and CRBT job tests share: a phone of their own, and reading the codes it is sent. */
public class CrbtRun {

	/**
	 * The IMEI last given by startOn or leave; phone reads it.
	 */
	private static String imei;
	/** The SIM's network: 46003 China Telecom; a test may take 46000 (China Mobile) for its run. */
	static String network = "46003";

	/** Gives a telephony service the ids of the phone of startOn. */
	private static void phone(TelephonyManager tm) {
		shadowOf(tm).setDeviceId(imei);
		// The IMSI is the network code plus the IMEI's last 10 digits, so each test phone is its
		// own subscriber: "46003" and "860000000000531" give "460030000000531". An IMEI shorter
		// than 10 characters throws here.
		shadowOf(tm).setSubscriberId(network + imei.substring(imei.length() - 10));
	}

	/**
	 * A phone of its own (IMEI/IMSI, so its own user on the server) that has started the app; the
	 * main screen after the start's login.
	 */
	public static MainActivity startOn(String imei) throws Exception {
		JobRun.server();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Set before phone(tm), which reads it.
		CrbtRun.imei = imei;
		phone(tm);
		// the API client of an earlier test still names that test's phone
		RingApiManager.getInstance(RuntimeEnvironment.getApplication(), true);
		// Cleared so the wait below ends on this start's login, not on a user left by an earlier
		// test.
		UserManager.setUser(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits at most 50 × 100 ms; with no login, the start goes on without a user.
		for (int i = 0; i < 50 && UserManager.getUser(null) == null; i++) {
			JobRun.run(100);
		}
		JobRun.run(500);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the day's ad page is not part of these jobs
		}
		return main;
	}

	/**
	 * After a test: the app's API client named this test's phone; a new phone of its own for
	 * whatever runs next, so the server users these tests bound are left to them.
	 */
	public static void leave() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A new IMEI on each call, so no server user a test bound is met again.
		imei = "86" + System.nanoTime();
		phone(tm);
		RingApiManager.getInstance(RuntimeEnvironment.getApplication(), true);
		UserManager.setUser(null);
	}

	/** The code the server "sent by SMS" to phone, as its owner reads it. */
	public static String sms(String phone) throws Exception {
		// The server keeps sent codes per phone, each entry with a code field. Returns null if
		// nothing was sent to phone.
		return field(field(JobRun.server(), "codes", phone), "code", null);
	}

	/** The picture code the server drew for phone, as its owner reads it off the picture. */
	public static String captcha(String phone) throws Exception {
		// The captchas map holds the picture code itself, per phone.
		return field(JobRun.server(), "captchas", phone);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object of, String name, String key) throws Exception {
		if (of == null) {
			return null;
		}
		Field field = of.getClass().getDeclaredField(name);
		field.setAccessible(true);
		Object value = field.get(of);
		return (T) (key != null ? ((Map<?, ?>) value).get(key) : value);
	}

	/**
	 * The phone's number bound (a code sent to it), and CRBT with DIY opened on a paid bill; the
	 * app's user refreshed by a login.
	 */
	public static void bindAndOpenCrbt(Activity activity, String phone) throws Exception {
		RingApiManager api = RingApiManager.getInstance(activity);
		// The code sendVCode returns is used directly, as the owner would type it. Binding comes
		// before opening CRBT.
		api.userBinding(api.sendVCode(phone, 0).getVcode(), "1", 1);
		// Paid billing is limited to the open call; finally restores unpaid billing even if the
		// call throws.
		JobRun.server().setBillingPaid(true);
		try {
			api.openCrbt(1, "", phone, 1);
		} finally {
			JobRun.server().setBillingPaid(false);
		}
		UserManager.userAutoLogin(activity, false);
		// Waits at most 50 × 100 ms for the login to report CRBT open, then returns either way.
		for (int i = 0; i < 50 && !UserManager.getCrbtState(null).isCrbt(); i++) {
			JobRun.run(100);
		}
	}

	/** The texts of the dialog shown last. */
	public static List<String> dialogTexts() {
		return JobRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Clicks the view showing text in the dialog shown last. */
	public static void clickInDialog(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = JobRun.find(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError(text + " not in " + dialogTexts());
		}
		// The text may sit in a view that takes no clicks, so the nearest clickable ancestor gets
		// the tap.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		JobRun.run(1500);
	}

	/** The home tab's row showing track, tapped open. */
	public static View openRow(Activity main, String track) throws Exception {
		View row = JobRun.find(main.getWindow().getDecorView(), track);
		// The row may not be listed yet, so the lookup retries up to 40 × 250 ms. A row still
		// missing fails on null below.
		for (int i = 0; i < 40 && row == null; i++) {
			JobRun.run(250);
			row = JobRun.find(main.getWindow().getDecorView(), track);
		}
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		JobRun.run(500);
		// Found again after the click, as the tapped row may not be the view shown now.
		row = JobRun.find(list, track);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/**
	 * Lets an ActivityGroup start its pages (LocalActivityManager): Robolectric's ActivityThread
	 * has no system context, which SDK 35's activity launch asks for.
	 */
	public static void hostActivityGroups() throws Exception {
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"),
				"currentActivityThread");
		// Runs once: a system context already in place means the setup is done.
		if (ReflectionHelpers.getField(thread, "mSystemContext") != null) {
			return;
		}
		Context system = RuntimeEnvironment.getApplication().getBaseContext();
		ReflectionHelpers.setField(thread, "mSystemContext", system);
		// the launch then asks the package manager for the SDK sandbox's package, which there is none of
		Object packages = system.getPackageManager();
		// The package manager's binder is wrapped so the sandbox name query gets a fixed answer
		// and every other call goes to the original.
		final Object pm = ReflectionHelpers.getField(packages, "mPM");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		ReflectionHelpers.setField(packages, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getSdkSandboxPackageName")) {
							return "com.android.sdksandbox";
						}
						try {
							return method.invoke(pm, args);
						} catch (InvocationTargetException e) {
							// Rethrows the original exception rather than its reflective wrapper.
							throw e.getCause();
						}
					}
				}));
	}

	/**
	 * The page an ActivityGroup shows now; Robolectric's ActivityGroup shadow answers
	 * getCurrentActivity from what it is told, so it is told the LocalActivityManager's page.
	 */
	public static Activity page(ActivityGroup group) {
		Activity page = group.getLocalActivityManager().getCurrentActivity();
		shadowOf(group).setCurrentActivity(page);
		// a page started by the group has a context of its own, and so its own telephony service
		phone((TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE));
		return page;
	}

	/** Starts the activity intent asks for, as the system would. */
	public static Activity open(Intent intent) throws Exception {
		// Unlike screen in the campaign jobs, nothing runs after setup.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}
}
