/*
 * Holds the result of a request to open a desktop ring-back service: an int result res, a message
 * string and a list of OpenCrbtItem entries, all set and read through plain accessors.
 */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 开通桌面彩铃
 */

public class OpenCrbt extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int res;
	
	private String message;
	
	private List<OpenCrbtItem> openList;

	public String getMessage() {
		return message;
	}

	public List<OpenCrbtItem> getOpenList() {
		return openList;
	}

	

	public int getRes() {
		return res;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOpenList(List<OpenCrbtItem> openList) {
		this.openList = openList;
	}

	

	public void setRes(int res) {
		this.res = res;
	}

	
	
}
