package com.torvira.api.bean;

import java.util.List;

/**
 * 已购买列表
 */
public class Data extends BaseModel {

	/**
	 * Null when the response had no data.list; empty when that list was empty.
	 */
	private List<DataInfo> list;

	public List<DataInfo> getList() {
		return list;
	}

	public void setList(List<DataInfo> list) {
		this.list = list;
	}
}
