/*
 * Static helpers for showing ads. They download an image into a Bitmap, create an ad view by
 * reflection, size layout params to the screen width, and move BaseAdapter.handle onto the UI
 * thread. They also fill in a PlatformInfo's id from its numeric platform code. Several helpers
 * cast their Context to Activity, so callers must pass an Activity.
 */
package com.torvira.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvira.control.adapters.BaseAdapter;
import com.torvira.control.listener.AdListener;
import com.torvira.control.obj.Platform;
import com.torvira.control.obj.PlatformInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdNineSkyManager {
	/**
	 * Delegates entirely to BaseAdapter's static teardown.
	 */
	public static void destroy() {
		BaseAdapter.destroy();
	}

	/**
	 * Downloads an image; returns null when the server reports no content
	 * length or the download fails.
	 */
	public static Bitmap downloadPicture(String picUrl)
			throws MalformedURLException {
		// A malformed URL throws here, before the try block, so it reaches the caller instead of
		// being printed.
		URL url = new URL(picUrl);
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			int length = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown. That skips decoding and
			// falls through to return null.
			if (length >= 0) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int readLen = 0;
				// Reads at most the advertised number of bytes, 512 at a time. For example, a
				// length of 1200 is read as 512, 512 and 176. The loop also stops early if the
				// stream ends, and only the bytes received so far are decoded.
				int remaining = length;
				while (remaining > 0
						&& (readLen = is.read(temp, 0,
								Math.min(temp.length, remaining))) > 0) {
					out.write(temp, 0, readLen);
					remaining -= readLen;
				}
				byte[] imgData = out.toByteArray();
				// A length of 0 gives an empty array, which BitmapFactory decodes to null.
				return BitmapFactory.decodeByteArray(imgData, 0,
						imgData.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on every path, including the successful return above, so the
			// stream is always closed and the connection released.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Creates the AdMob view by reflection; the size argument is only passed
	 * when it is positive.
	 */
	public static View getAdMogoLayout(Context context, String adId, int adSize) {
		View adView;
		try {
			Class<?> adViewClass = Class.forName("com.google.ads.AdView");
			List<Class<?>> paramTypes = new ArrayList<Class<?>>();
			paramTypes.add(Activity.class);
			paramTypes.add(String.class);
			// The size decides which constructor is looked up: (Activity, String, int) when it is
			// positive, (Activity, String) otherwise. The argument array below must match that
			// choice.
			if (adSize > 0) {
				paramTypes.add(int.class);
			}
			Constructor<?> constructor = adViewClass
					.getConstructor(paramTypes.toArray(new Class<?>[0]));
			Object[] args;
			if (adSize > 0) {
				args = new Object[] { context, adId, adSize };
			} else {
				args = new Object[] { context, adId };
			}
			// The context is passed where the constructor expects an Activity.
			adView = (View) constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			adView = null;
		} catch (SecurityException e) {
			e.printStackTrace();
			adView = null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			adView = null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			adView = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			adView = null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			adView = null;
		}
		return adView;
	}

	public static RelativeLayout.LayoutParams getLayoutParams(Context context) {
		int width = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		// Widths are snapped to one of two values. A 400-pixel screen gives 320 and a 720-pixel
		// screen gives 480. The height is always 50 pixels.
		if (width < 480) {
			width = 320;
		} else {
			width = 480;
		}
		return new RelativeLayout.LayoutParams(width, 50);
	}

	/**
	 * Can be started from any thread, because it re-posts the adapter work to the Activity's UI
	 * thread. Exceptions thrown by BaseAdapter.handle are printed and do not propagate.
	 */
	public static class DisplayAdRunnable implements Runnable {
		Context context;
		AdNineSkyLayout adNineSkyLayout;
		PlatformInfo platformInfo;
		AdListener adListener;

		public DisplayAdRunnable(Context context,
				AdNineSkyLayout adNineSkyLayout, PlatformInfo platformInfo,
				AdListener adListener) {
			this.context = context;
			this.adNineSkyLayout = adNineSkyLayout;
			this.platformInfo = platformInfo;
			this.adListener = adListener;
		}

		@Override
		public void run() {
			try {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							BaseAdapter.handle(context, adNineSkyLayout,
									platformInfo, adListener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				// context may not be an Activity
				e.printStackTrace();
			}
		}
	}

	public static void getPlatformId(PlatformInfo platformInfo) {

		// An id already set is never overwritten. Codes 1 to 7 each select one Platform constant,
		// and any other code leaves the id null.
		if (platformInfo.getPlatformId() == null) {
			if (1 == platformInfo.getPlatform()) {
				platformInfo.setPlatformId(Platform.ADMOGO_ID);
			} else if (2 == platformInfo
					.getPlatform()) {
				platformInfo.setPlatformId(Platform.GOOGLE_ADMOB_ID);
			} else if (3 == platformInfo.getPlatform()) {
				platformInfo.setPlatformId(Platform.SAGE_ID);
			} else if (4 == platformInfo.getPlatform()) {
				platformInfo.setPlatformId(Platform.ADPOWER_ID);
			} else if (5 == platformInfo.getPlatform()) {
				platformInfo.setPlatformId(Platform.TELE_ID);
			} else if (6 == platformInfo.getPlatform()) {
				platformInfo.setPlatformId(Platform.GUOHE_ID);
			} else if (7 == platformInfo
					.getPlatform()) {
				platformInfo.setPlatformId(Platform.DIANJIN_ID);
			}
		}
	}
}
