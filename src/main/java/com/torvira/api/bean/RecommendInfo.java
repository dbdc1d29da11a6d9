package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 推荐位内容
 */
public class RecommendInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private int type;
	private String text;
	private String picpath;
	private String address;
	/**
	 * Only name has a getter; the other fields are set but never read by this class.
	 */
	private int position;

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
