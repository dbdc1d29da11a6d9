package com.ralveno.yilingFree;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ringserver.RingServer;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests and the start share: the host's part of running the app under Robolectric. */
public class JobRun {

	/**
	 * One server per JVM, shared by every test that asks for it.
	 */
	private static RingServer server;

	/** Starts the replacement server in this JVM once and points the app at it (ring.server). */
	public static RingServer server() throws Exception {
		if (server == null) {
			server = RingServer.start(0);
		}
		// Set on every call, along with the storage state, because each test gets a fresh
		// application.
		System.setProperty("ring.server", "http://127.0.0.1:" + server.getPort());
		newProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** Starts each activity the app starts, until none is started for a few seconds. */
	public static Activity follow(Intent intent) throws Exception {
		// The last activity started. It is null only when the first intent is null.
		Activity current = null;
		while (intent != null) {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					cls.asSubclass(Activity.class), intent).setup();
			current = controller.get();
			intent = null;
			// Waits up to 40 × 100 ms for the next activity.
			for (int i = 0; i < 40 && intent == null; i++) {
				run(100);
				intent = shadowOf(current).getNextStartedActivity();
			}
		}
		return current;
	}

	/** Lets the main looper and the app's background tasks run for about ms milliseconds. */
	public static void run(long ms) throws InterruptedException {
		// Real time, because background tasks run on real threads. Each pass moves the looper
		// clock 50 ms but sleeps only 20 ms, so posted delays come due sooner than on a device.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/**
	 * The application whose services are held in services.
	 */
	private static Application servicesApp;
	private static final Map<String, ServiceController<? extends Service>> services =
			new HashMap<String, ServiceController<? extends Service>>();

	/**
	 * Like run(ms), and does the system's part for the started services of the given classes: each
	 * is created once (per test application) and gets every start the app sent it, in order. Other
	 * started services stay queued as Robolectric leaves them.
	 */
	public static void run(long ms, Class<?>... serviceClasses) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Runs at least one pass, even for ms 0.
		do {
			Application app = newProcess();
			List<Intent> others = new ArrayList<Intent>();
			Intent intent;
			// Unwanted starts are collected and re-queued only after draining. Re-queuing them
			// inside this loop would hand them back to it forever.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				// A start without a component never matches a wanted class.
				String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
				boolean wanted = false;
				for (Class<?> cls : Arrays.asList(serviceClasses)) {
					wanted |= cls.getName().equals(name);
				}
				if (!wanted) {
					others.add(intent);
					continue;
				}
				ServiceController<? extends Service> controller = services.get(name);
				if (controller == null) {
					try {
						controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					services.put(name, controller);
				}
				// Every start is delivered to the one controller per class, in queue order, with
				// start id 0.
				controller.withIntent(intent).startCommand(0, 0);
			}
			for (Intent other : others) {
				app.startService(other);
			}
			// The one-argument run, so services started during it are handled on the next pass.
			run(50);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * A new test is a new run of the app: the services the last run's app had started end as they
	 * do when its process goes (their objects would otherwise stay bound to the app's managers).
	 */
	private static Application newProcess() {
		// A different Application instance marks the start of a new test.
		Application app = RuntimeEnvironment.getApplication();
		if (app != servicesApp) {
			for (ServiceController<? extends Service> old : services.values()) {
				try {
					old.destroy();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			servicesApp = app;
			services.clear();
		}
		return app;
	}

	/** The first TextView under view that shows text, or null. */
	public static View find(View view, String text) {
		// Whole-text match. The first hit in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view or the nearest parent that takes clicks. */
	public static void click(View view) {
		// Climbs parents until one has a click listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree.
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

	/** A microphone giving a 440 Hz tone at the pace of real time; MediaPlayer learns a WAV file's length from its header. */
	public static void microphone() {
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
				return new ShadowAudioRecord.AudioRecordSource() {
					private long n;

					@Override
					public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
						// 16-bit little-endian samples, low byte first, at amplitude 8000. n runs
						// on across reads, so the tone stays continuous.
						for (int i = 0; i + 1 < size; i += 2, n++) {
							short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / record.getSampleRate()));
							data[offset + i] = (byte) v;
							data[offset + i + 1] = (byte) (v >> 8);
						}
						try {
							// The time size bytes last at 2 bytes per sample: for example, 3200
							// bytes at 16000 Hz is 100 ms.
							Thread.sleep(size * 1000L / 2 / record.getSampleRate());
						} catch (InterruptedException e) {
						}
						return size;
					}
				};
			}
		});
		// MediaPlayer (durations, previews) learns a WAV file's length from its header
		DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
			private int count;

			@Override
			public String toString(FileDescriptor fd, long offset) {
				// A new key per descriptor, so each file keeps its own duration.
				String key = "fd" + (count++);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), new ShadowMediaPlayer.MediaInfo(wavMillis(fd), 0));
				return key;
			}
		});
	}

	private static int wavMillis(FileDescriptor fd) {
		try {
			FileChannel ch = new FileInputStream(fd).getChannel();
			// Reads the 44-byte WAV header, little-endian, from file position 0.
			ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			ch.read(b, 0);
			// A short read or a file without the expected tag gives 0.
			if (b.position() < 44 || b.getInt(0) != 0x46464952) {
				return 0;
			}
			// The header's byte rate sits at offset 28: 64000 data bytes at 32000 bytes/s gives
			// 2000 ms.
			return (int) ((ch.size() - 44) * 1000L / b.getInt(28));
		} catch (IOException e) {
			return 0;
		}
	}
}
