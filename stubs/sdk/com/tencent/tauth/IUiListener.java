package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Connect SDK's UI listener (the SDK is not available).
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
