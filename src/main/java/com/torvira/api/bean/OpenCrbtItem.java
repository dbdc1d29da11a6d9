package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 开通彩铃操作项
 */
public class OpenCrbtItem implements Serializable {
	/**
	 * Setters only; this class itself never reads these fields back.
	 */
	private static final long serialVersionUID = 1L;
	private int type;
	private String url;
	private String value;

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
