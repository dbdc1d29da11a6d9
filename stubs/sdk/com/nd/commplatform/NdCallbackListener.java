package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's result callback (the SDK is not available).
 */
public abstract class NdCallbackListener<T> {

	public abstract void callback(int code, T result);
}
