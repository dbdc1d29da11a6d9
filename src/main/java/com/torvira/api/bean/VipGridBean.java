/*
 * Plain data holder for one grid item: title, subtitle and two image fields, read and written
 * through getters and setters with no checks.
 */
package com.torvira.api.bean;

public class VipGridBean {
	private String title;
	private String subtitle;
	/**
	 * imgRes (int) and imgRemote (string) are stored independently; nothing picks one over the
	 * other.
	 */
	private int imgRes;
	private String imgRemote;

	public String getImgRemote() {
		return imgRemote;
	}

	public int getImgRes() {
		return imgRes;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setImgRemote(String imgRemote) {
		this.imgRemote = imgRemote;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
