package com.torvira.comm.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条微博
 */
public class WBlog implements Serializable {

	/**
	 * No serialVersionUID is declared, so one is derived from the class shape and changes when
	 * members change.
	 */
	private long tblogid;
	private String content;
	private String forwardNum;
	private String commentNum;
	private String source;
	private String pic_url;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private boolean verified;
	private String nickname;
	private String artname;
	private Date time;
	/**
	 * A nested WBlog is serialized along with its parent, recursively.
	 */
	private WBlog retweeted;

	public long getTblogid() {
		return tblogid;
	}

	public void setTblogid(long tblogid) {
		this.tblogid = tblogid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setForwardNum(String forwardNum) {
		this.forwardNum = forwardNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setArtname(String artname) {
		this.artname = artname;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public void setRetweeted(WBlog retweeted) {
		this.retweeted = retweeted;
	}
}
