package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * 微博用户的登录信息（token）
 */
public class WeiboLoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String userId;
	/**
	 * Token fields are plain Strings and are written out whenever the object is serialized.
	 */
	private String token;
	private String tokenSecret;
	/** 微博类型 */
	private int weiboType;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public int getWeiboType() {
		return weiboType;
	}

	public void setWeiboType(int weiboType) {
		this.weiboType = weiboType;
	}
}
