package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 静态字段, code 为字段名 (如 91id、91key、multimodelkey), name 为值
 */
public class StaticWord implements Serializable {

	/**
	 * Filled from each element of the get_staticword list; absent keys leave null.
	 */
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
