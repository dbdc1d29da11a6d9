package com.torvira.comm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torvira.api.GenApiPath;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法：MD5、文件、图片、版本号、设备标识等
 */
public enum BaseCommon {
	/**
	 * Enum singleton; static helpers need no instance, the others are reached through INSTANCE.
	 */
	INSTANCE;

	/**
	 * MD5（小写十六进制）
	 */
	public static String toMd5(byte[] bytes) {
		return GenApiPath.toMd5(bytes);
	}

	/**
	 * 读出流中全部内容
	 */
	public static String readDate(InputStream in) throws IOException {
		// Reads to end of stream without closing it; the caller owns the stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		// Decoding once at the end keeps multi-byte UTF-8 characters from being split at 1024-byte
		// chunk edges.
		return out.toString("UTF-8");
	}

	/**
	 * 按大小缩小解码图片，宽高都不小于size
	 */
	public static Bitmap decodeFile(File f, int size) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the size; no pixels are allocated.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			// Doubles the scale while both halved sides stay at least size. Example: 1000x800 at
			// size 200 gives scale 4 and a 250x200 result.
			while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
		}
		// Read errors and running out of memory both give null.
		return null;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean checkExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isUrl(String url) {
		// Case-insensitive prefix check; null gives false.
		return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
	}

	/**
	 * 下载或缓存文件名：歌曲(0)与铃声(1)分开命名
	 */
	public static String genSaveFileName(Track track, Integer isSong) {
		// Example: trackid 123 with isSong 1 gives "123_1.mp3"; a null isSong gives
		// "123_null.mp3".
		return track.getTrackid() + "_" + isSong + ".mp3";
	}

	public static String genSaveFileName(PlaylistEntry pe) {
		return genSaveFileName(pe.getTrack(), Integer.valueOf(pe.getTrack().getTrackType()));
	}

	public String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 同一个key每天只返回一次true
	 */
	public boolean DoActionInToday(Activity activity, String key) {
		SharedPreferences sp = activity.getSharedPreferences("BaseCommon", Context.MODE_PRIVATE);
		String today = GenApiPath.getNowDate("yyyyMMdd");
		// Dates are compared as yyyyMMdd strings, so the answer flips back to true at the first
		// call of a new day.
		if (today.equals(sp.getString(key, ""))) {
			return false;
		}
		// commit writes synchronously, so a second call right after already sees today.
		sp.edit().putString(key, today).commit();
		return true;
	}

	/**
	 * 圆角图片
	 */
	public Drawable getRoundCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the rounded rect was drawn, so the shape must be
		// drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return new BitmapDrawable(output);
	}

	/**
	 * 解析LRC歌词文件："timeArr"为每行的秒数，"lrcArr"为对应歌词；文件读不到时两者都没有
	 */
	public Map loadFile(String lrcPath) {
		Map map = new HashMap();
		ArrayList timeArr = new ArrayList();
		ArrayList lrcArr = new ArrayList();
		// Matches tags like [mm:ss] or [mm:ss.xx]; the fraction is dropped. Example: [01:02.50]
		// gives 62.
		Pattern pattern = Pattern.compile("\\[(\\d+):(\\d+)(\\.\\d+)?\\]");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcPath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = pattern.matcher(line);
				ArrayList times = new ArrayList();
				int end = 0;
				// Only tags directly at the start of the line and back to back count; a line
				// without a leading tag adds nothing.
				while (m.find() && m.start() == end) {
					times.add(Integer.valueOf(Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))));
					end = m.end();
				}
				// Several leading tags share one text, e.g. "[00:10][01:02]hi" adds "hi" at 10 and
				// at 62.
				String text = line.substring(end);
				for (int i = 0; i < times.size(); i++) {
					// 按时间顺序插入
					int pos = timeArr.size();
					// Stops at the first time not greater, so equal times keep file order.
					while (pos > 0 && (Integer) timeArr.get(pos - 1) > (Integer) times.get(i)) {
						pos--;
					}
					timeArr.add(pos, times.get(i));
					lrcArr.add(pos, text);
				}
			}
			reader.close();
			// Keys are put only after a full read; on an IOException the map is empty.
			map.put("timeArr", timeArr);
			map.put("lrcArr", lrcArr);
		} catch (IOException e) {
		}
		return map;
	}

	/**
	 * SD卡可用时，目录存在（create为true时不存在则创建）返回true；dir为空时只判断SD卡
	 */
	public boolean checkExternalStorage(String dir, boolean create) {
		if (!checkExternalStorage()) {
			return false;
		}
		if (TextUtils.isEmpty(dir)) {
			return true;
		}
		File file = new File(dir);
		// A path that exists as a plain file is not replaced and makes the result false.
		if (!file.exists() && create) {
			file.mkdirs();
		}
		// The mkdirs result is ignored; isDirectory alone decides.
		return file.isDirectory();
	}

	/**
	 * 删除文件，文件已不存在时返回true
	 */
	public boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	/**
	 * 目录下所有文件的总大小
	 */
	public long recursionFileList(String dir) {
		long size = 0;
		// listFiles is null for a missing or non-directory path, giving size 0.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += files[i].isDirectory() ? recursionFileList(files[i].getPath()) : files[i].length();
			}
		}
		return size;
	}

	/**
	 * 删除目录下所有文件（保留目录本身）
	 */
	public void deleteFileList(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Contents go first, since File.delete fails on a non-empty directory.
				if (files[i].isDirectory()) {
					deleteFileList(files[i].getPath());
				}
				files[i].delete();
			}
		}
	}

	/**
	 * 手机唯一标识：IMEI，取不到时用ANDROID_ID
	 */
	public String getPhoneUniqueId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission this throws SecurityException and the ANDROID_ID
			// fallback is used.
			id = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}
}
