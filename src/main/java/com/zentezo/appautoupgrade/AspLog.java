package com.zentezo.appautoupgrade;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * 升级日志: 写 logcat, 存储卡可用时也追加到 AppAutoUpgrade/upgrade.log
 */
public class AspLog {

	private static File getLogFile() {
		return new File(Environment.getExternalStorageDirectory(), "AppAutoUpgrade" + File.separator + "upgrade.log");
	}

	private static void write(String tag, String msg, Throwable tr) {
		// Without mounted external storage only logcat gets the message.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		FileWriter writer = null;
		try {
			File file = getLogFile();
			// FileWriter fails if the folder is missing, so it is created first.
			file.getParentFile().mkdirs();
			// true appends, so the log grows across runs until deleteLogFile.
			writer = new FileWriter(file, true);
			writer.write(tag + ": " + msg + (tr == null ? "" : " " + Log.getStackTraceString(tr)) + "\n");
		} catch (Exception e) {
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		write(tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
		write(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		write(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
		write(tag, msg, tr);
	}

	public static void deleteLogFile() {
		getLogFile().delete();
	}
}
