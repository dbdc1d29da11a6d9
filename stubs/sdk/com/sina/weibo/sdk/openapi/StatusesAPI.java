package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo SDK's status (post) API (the SDK is not available). update does no
 * network work: it keeps the post in lastStatus and answers, on the main thread, with the post as
 * JSON {"text": status}.
 */
public class StatusesAPI {
	public static String lastStatus;

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void update(String status, String lat, String lon, final RequestListener listener) {
		lastStatus = status;
		final JSONObject post = new JSONObject();
		try {
			post.put("text", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(post.toString());
			}
		});
	}
}
