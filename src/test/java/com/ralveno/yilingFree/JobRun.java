package com.ralveno.yilingFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import ringserver.RingServer;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests and the start share: the host's part of running the app under Robolectric. */
public class JobRun {

	private static RingServer server;

	/** Starts the replacement server in this JVM once and points the app at it (ring.server). */
	public static RingServer server() throws Exception {
		if (server == null) {
			server = RingServer.start(0);
		}
		System.setProperty("ring.server", "http://127.0.0.1:" + server.getPort());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** Starts each activity the app starts, until none is started for a few seconds. */
	public static Activity follow(Intent intent) throws Exception {
		Activity current = null;
		while (intent != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					cls.asSubclass(Activity.class), intent).setup();
			current = controller.get();
			intent = null;
			for (int i = 0; i < 40 && intent == null; i++) {
				run(100);
				intent = shadowOf(current).getNextStartedActivity();
			}
		}
		return current;
	}

	/** Lets the main looper and the app's background tasks run for about ms milliseconds. */
	public static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
