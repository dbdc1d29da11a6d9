package com.ralveno.yilingFree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the app under Robolectric. It resolves the launcher activity
 * from the manifest, starts it, runs the main looper past the splash and follows each activity the
 * app starts; for each screen it prints the visible texts and saves a PNG under target/. Not a test: run it with `mvn test -Dtest=AppStart -Dring.server=http://127.0.0.1:8808`.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Set before the launcher activity starts, so it finds external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// n numbers the printed screens and the PNG files. The loop ends once a screen starts no
		// activity within 40 × 100 ms.
		for (int n = 1; intent != null; n++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			intent = null;
			for (int i = 0; i < 40 && intent == null; i++) {
				JobRun.run(100);
				intent = shadowOf(activity).getNextStartedActivity();
			}
			View root = activity.getWindow().getDecorView().getRootView();
			System.out.println("== screen " + n + ": " + activity.getClass().getName());
			for (String text : JobRun.texts(root)) {
				System.out.println("  " + text);
			}
			System.out.println("== png: " + screenshot(root, "target/start-" + n + ".png"));
		}
	}

	static File screenshot(View root, String path) throws Exception {
		// A fixed 480 × 800 layout, so the image does not depend on the test display size.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(path);
		// Creates target/ if it is not there yet.
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		return out;
	}
}
