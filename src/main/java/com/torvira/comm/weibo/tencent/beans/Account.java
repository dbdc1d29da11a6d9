package com.torvira.comm.weibo.tencent.beans;

import java.io.Serializable;

/**
 * 腾讯微博帐号信息
 */
public class Account implements Serializable {

	/**
	 * Counts and the vip flag are strings too; the class has only setters, so nothing here reads
	 * them back.
	 */
	private String name;
	private String head;
	private String isvip;
	private String sex;
	private String fansnum;
	private String idolnum;
	private String tweetnum;
	private String nick;

	public void setName(String name) {
		this.name = name;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public void setIdolnum(String idolnum) {
		this.idolnum = idolnum;
	}

	public void setTweetnum(String tweetnum) {
		this.tweetnum = tweetnum;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
