package com.ixvitro.util;

import android.content.Context;

/**
 * 保存logcat日志的帮助类；应用退出时调用stop()结束日志进程
 */
public class LogcatHelper {

	private static LogcatHelper INSTANCE;
	private Process mLogcatProc;

	/**
	 * The context is not used. Every call after the first returns the same instance.
	 */
	public static LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper();
		}
		return INSTANCE;
	}

	/**
	 * The reference is cleared, so a second stop() does nothing.
	 */
	public void stop() {
		if (mLogcatProc != null) {
			mLogcatProc.destroy();
			mLogcatProc = null;
		}
	}
}
