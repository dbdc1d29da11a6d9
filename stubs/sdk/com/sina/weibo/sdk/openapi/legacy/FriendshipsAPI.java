package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK's friendship API (the SDK is not available). bilateral does no
 * network work: it keeps the uid asked for in lastUid and answers, on the main thread, with no
 * friends: {"users":[]}.
 */
public class FriendshipsAPI {
	public static long lastUid;

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
	}

	public void bilateral(long uid, int count, int page, final RequestListener listener) {
		lastUid = uid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{\"users\":[]}");
			}
		});
	}
}
