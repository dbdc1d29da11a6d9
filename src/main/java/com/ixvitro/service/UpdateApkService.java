package com.ixvitro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixvitro.utils.Constant;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk（通知栏显示进度），完成后发广播 android.intent.action.updateapk，
 * 由 UpdateApk 接收并启动安装
 */
public class UpdateApkService extends Service {

	public static final String UPDATE_APK_ACTION = "android.intent.action.updateapk";

	private static final String CHANNEL_ID = "update_apk";
	private static final int NOTIFY_ID = 0x1217;
	private static final int NOTIFY_MM_ID = 0x1218;

	private static NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or one without a URL has nothing to download, so the service stops at once
		// and does not ask to be restarted.
		final String url = intent == null ? null : intent.getStringExtra("UPDATE_URL");
		if (url == null || url.equals("")) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// The download runs on its own thread and stops the service when it ends, so
		// onStartCommand returns right away.
		new Thread() {
			@Override
			public void run() {
				File file = download(url);
				// The progress bar is removed whether the download succeeded or failed.
				cancel(NOTIFY_ID);
				if (file != null) {
					Intent broadcast = new Intent(UPDATE_APK_ACTION);
					// setPackage keeps the broadcast inside this app, so only its own receivers
					// get the file.
					broadcast.setPackage(getPackageName());
					broadcast.putExtra("updateApkFile", file);
					sendBroadcast(broadcast);
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载到 Constant.Path.DEFAULT_DATE_APK，失败返回null
	 */
	private File download(String url) {
		File dir = new File(Constant.Path.DEFAULT_DATE_APK);
		dir.mkdirs();
		// Every download uses the same file name, so a new download overwrites the previous APK.
		File file = new File(dir, getPackageName() + ".apk");
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e("updateAPK", "response code:" + con.getResponseCode());
				return null;
			}
			int total = con.getContentLength();
			InputStream in = con.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			long current = 0;
			int percent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				// total is -1 when the server sends no length, and then no progress is shown. The
				// bar only updates when the whole percent changes, e.g. 4,500,000 of 9,000,000
				// bytes gives 50. current is a long, so current * 100 does not overflow on large
				// files.
				if (total > 0 && (int) (current * 100 / total) != percent) {
					percent = (int) (current * 100 / total);
					notifyProgress(this, NOTIFY_ID, percent);
				}
			}
			out.close();
			in.close();
			con.disconnect();
			return file;
		} catch (Exception e) {
			LogUtil.e("updateAPK", "download error:" + e.getMessage());
			return null;
		}
	}

	private static void notifyProgress(Context context, int id, int percent) {
		// The manager is kept in the static field so cancel() can reach it. Before any progress
		// was shown, cancel() does nothing.
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// From API 26 a notification needs a channel. Creating a channel with an existing id again
		// is allowed.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.update_apk), NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(CHANNEL_ID);
		}
		builder.setSmallIcon(R.drawable.about_appicon).setContentTitle(context.getString(R.string.update_apk))
				.setContentText(percent + "%").setProgress(100, percent, false).setOngoing(true);
		mNotificationManager.notify(id, builder.build());
	}

	private static void cancel(int id) {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(id);
		}
	}

	/**
	 * MM升级SDK的下载进度
	 */
	public static void NotifDownMMBar(Context context, int percent) {
		// This uses the same channel as the APK download but its own id, so both bars can show at
		// once.
		notifyProgress(context, NOTIFY_MM_ID, percent);
	}

	public static void RemoveNotifMMBar() {
		cancel(NOTIFY_MM_ID);
	}
}
