package com.torvira.api.bean;

import java.util.List;

/**
 * 静态字段列表
 */
public class StaticWordItem extends BaseModel {

	private String key;
	/**
	 * Null when the response had no data object; empty when data had no list.
	 */
	private List<StaticWord> staticWordItems;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<StaticWord> getStaticWordItems() {
		return staticWordItems;
	}

	public void setStaticWordItems(List<StaticWord> staticWordItems) {
		this.staticWordItems = staticWordItems;
	}
}
