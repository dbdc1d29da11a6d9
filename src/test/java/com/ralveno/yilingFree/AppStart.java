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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the host's part for the app under Robolectric. It resolves the launcher activity
 * from the manifest, starts it, runs the main looper past the splash and follows each activity the
 * app starts, then prints the visible texts of the screen it lands on and saves a PNG of it under
 * target/. Not a test: run it with `mvn test -Dtest=AppStart -Dring.server=http://127.0.0.1:8808`.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = JobRun.follow(intent);
		View root = activity.getWindow().getDecorView().getRootView();
		System.out.println("== screen: " + activity.getClass().getName());
		for (String text : JobRun.texts(root)) {
			System.out.println("  " + text);
		}
		System.out.println("== png: " + screenshot(root, "target/start.png"));
	}

	static File screenshot(View root, String path) throws Exception {
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(path);
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		return out;
	}
}
