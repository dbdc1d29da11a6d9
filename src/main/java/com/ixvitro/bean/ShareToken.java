/*
 * Serializable holder for an access token, the user id it belongs to and an expiry value stored as
 * a long, with plain getters and setters and no checks.
 */
package com.ixvitro.bean;

import java.io.Serializable;

public class ShareToken implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long expiresIn; // 过期的时间
	private String id; // 用户的id
	private String token;

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getId() {
		return id;
	}
	
	public String getToken() {
		return token;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
