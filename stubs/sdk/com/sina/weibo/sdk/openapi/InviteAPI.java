package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo SDK's invitation API (the SDK is not available). sendInvite does no
 * network work: it keeps the invited uid and data in lastUid / lastData and gives no answer.
 */
public class InviteAPI {
	public static String lastUid;
	public static JSONObject lastData;

	public InviteAPI(Oauth2AccessToken accessToken) {
	}

	public void sendInvite(String uid, JSONObject data, RequestListener listener) {
		lastUid = uid;
		lastData = data;
	}
}
