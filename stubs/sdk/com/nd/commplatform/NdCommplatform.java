package com.nd.commplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

/**
 * Stand-in for the 91 platform SDK (the SDK and its platform are not available). It does no
 * network work and opens no platform screen; answers come on the main thread. initial keeps the
 * app info (lastAppInfo) and fails (-1); nobody is ever logged in: ndLogin answers -1; a payment
 * is kept (lastBuyInfo) and refused (-1); the version check answers failed (-1); the pay check
 * answers unpaid unless a test sets paid.
 */
public class NdCommplatform {
	public static NdAppInfo lastAppInfo;
	public static NdBuyInfo lastBuyInfo;
	/** The pay check's answer: false (unpaid); only a test may set it. */
	public static boolean paid;
	private static NdCommplatform sInstance;
	private NdMiscCallbackListener.OnPlatformBackground mOnPlatformBackground;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static NdCommplatform getInstance() {
		if (sInstance == null) {
			sInstance = new NdCommplatform();
		}
		return sInstance;
	}

	public int initial(int flag, NdAppInfo appInfo) {
		lastAppInfo = appInfo;
		return -1;
	}

	public boolean isLogined() {
		return false;
	}

	public void ndLogin(Context context, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.finishLoginProcess(-1);
			}
		});
	}

	public int ndUniPayAsyn(NdBuyInfo buyInfo, Context context, NdMiscCallbackListener.OnPayProcessListener listener) {
		lastBuyInfo = buyInfo;
		return -1;
	}

	public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground listener) {
		mOnPlatformBackground = listener;
	}

	public void ndAppVersionUpdate(Context context, final NdCallbackListener<Integer> listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(-1, null);
			}
		});
	}

	public void ndCheckPaySuccess(String serial, Context context, final NdCallbackListener<Boolean> listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.callback(0, paid);
			}
		});
	}

	public void ndEnterPlatform(int flag, Context context) {
	}
}
