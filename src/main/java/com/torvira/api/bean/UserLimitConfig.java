/*
 * Holds a list of limit items together with a raw json string, a start value and two counts. None
 * of these are checked against limitItems, so total_count, list_count and the list's actual size
 * can differ. limitItems is null until set.
 */
package com.torvira.api.bean;

import java.util.ArrayList;

/**
 * 产品属性配置
 */
public class UserLimitConfig extends BaseModel {
	private String json;
	private int start;
	private int total_count;
	private int list_count;
	private ArrayList<UserLimitConfigItem> limitItems;
	
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	public int getList_count() {
		return list_count;
	}
	public void setList_count(int list_count) {
		this.list_count = list_count;
	}
	public ArrayList<UserLimitConfigItem> getLimitItems() {
		return limitItems;
	}
	public void setLimitItems(ArrayList<UserLimitConfigItem> limitItems) {
		this.limitItems = limitItems;
	}
	
}
