package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ Connect SDK's token holder (the SDK is not available): the app id,
 * open id and access token of a session.
 */
public class QQToken {
	public final String appId;
	public final String openId;
	public final String accessToken;

	public QQToken(String appId, String openId, String accessToken) {
		this.appId = appId;
		this.openId = openId;
		this.accessToken = accessToken;
	}
}
