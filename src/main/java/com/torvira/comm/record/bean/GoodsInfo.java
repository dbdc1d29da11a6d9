package com.torvira.comm.record.bean;

import java.io.Serializable;

/**
 * 本地商品信息, id 为 "cid;type;goodsid"
 */
public class GoodsInfo implements Serializable {

	/**
	 * Composite key, e.g. cid 3, type 1, goodsid 42 gives "3;1;42"; the setters do not rebuild it
	 * when the int fields change.
	 */
	private String id;
	private int cid;
	private int goodsid;
	/**
	 * Stored as an int flag, not a boolean.
	 */
	private int isnew;
	private String name;
	private String picpath;
	private String synopsis;
	private int type;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}
	public int getIsnew() {
		return isnew;
	}
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
