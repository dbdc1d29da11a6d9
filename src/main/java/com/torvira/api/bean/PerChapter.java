package com.torvira.api.bean;

import java.util.List;

/**
 * 一章: 章号、商品号、标题和页列表
 */
public class PerChapter extends BaseChapter {

	/**
	 * Getters only; pageList stays null unless filled outside these methods.
	 */
	private int id;
	private String goodsId;
	private String title;
	private List<Page> pageList;

	public int getId() {
		return id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getTitle() {
		return title;
	}

	public List<Page> getPageList() {
		return pageList;
	}
}
