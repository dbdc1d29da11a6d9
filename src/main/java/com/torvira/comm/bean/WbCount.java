package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * 微博统计数
 */
public class WbCount implements Serializable {
	
	/**
	 * Fixed at 1 so serialized counts remain readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * ID：用户ID
	 */
	private long id ;
	 /**
	  * Comments：评论数
	  */
	private long comments ;
	/**
	 * RT：转发数
	 */
	private long rt ;
	/**
	 * DM：私信数
	 */
	private long dm ;
	/**
	 * Mentions：@我的数
	 */
	private long mentions ;
	/**
	 * Followers：未读的粉丝数
	 */
	private long followers ;
	
	/**
	 * Getter方法，获得用户ID
	 *
	 * @return 用户ID
	 */
	public long getId() {
		// All counts are long and default to 0, so a count that was never set reads the same as a
		// real zero.
		return id;
	}
	/**
	 * Setter方法，设置用户ID
	 *
	 * @param id 用户ID
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * Getter方法，获得评论数
	 *
	 * @return 评论数
	 */
	public long getComments() {
		return comments;
	}
	/**
	 * Setter方法，设置评论数
	 *
	 * @param comments 评论数
	 */
	public void setComments(long comments) {
		this.comments = comments;
	}
	/**
	 * Getter方法，获得转发数
	 *
	 * @return 转发数
	 */
	public long getRt() {
		return rt;
	}
	/**
	 * Setter方法，设置转发数
	 *
	 * @param rt 转发数
	 */
	public void setRt(long rt) {
		this.rt = rt;
	}
	/**
	 * Getter方法，获得私信数
	 *
	 * @return 私信数
	 */
	public long getDm() {
		return dm;
	}
	/**
	 * Setter方法，设置私信数
	 *
	 * @param dm 私信数
	 */
	public void setDm(long dm) {
		this.dm = dm;
	}
	/**
	 * Getter方法，获得@我的数
	 *
	 * @return @我的数
	 */
	public long getMentions() {
		return mentions;
	}
	/**
	 * Setter方法，设置@我的数
	 *
	 * @param mentions @我的数
	 */
	public void setMentions(long mentions) {
		this.mentions = mentions;
	}
	/**
	 * Getter方法，获得未读的粉丝数
	 *
	 * @return 未读的粉丝数
	 */
	public long getFollowers() {
		return followers;
	}
	/**
	 * Setter方法，设置未读的粉丝数
	 *
	 * @param followers 未读的粉丝数
	 */
	public void setFollowers(long followers) {
		this.followers = followers;
	}
}
