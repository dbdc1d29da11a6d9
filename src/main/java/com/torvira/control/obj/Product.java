package com.torvira.control.obj;

/**
 * 广告产品: 图片、标题、文字和点击地址
 */
public class Product {

	private String picpath;
	private String title;
	private String text;
	/**
	 * Click target; none of these fields has a setter, so they start as null.
	 */
	private String address;

	public String getPicpath() {
		return picpath;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getAddress() {
		return address;
	}
}
