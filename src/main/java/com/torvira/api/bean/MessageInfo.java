package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 消息内容
 */
public class MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private int type;
	private String address;
	/**
	 * Values are kept as received; time is a String and read an int, neither is parsed here.
	 */
	private String time;
	private int read;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public int getRead() {
		return read;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
