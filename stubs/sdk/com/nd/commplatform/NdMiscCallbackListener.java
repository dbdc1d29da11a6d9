package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's login, pay and back-from-platform callbacks (the SDK is not
 * available).
 */
public class NdMiscCallbackListener {

	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}

	public interface OnPlatformBackground {
		void onPlatformBackground();
	}
}
