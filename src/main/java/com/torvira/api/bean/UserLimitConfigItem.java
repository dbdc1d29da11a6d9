/*
 * Holds one limit setting: an id, a number, a limit type, a kind, a description and a page action
 * code. Three constant holders give names to those codes. The ints are stored as given, and
 * nothing here checks them against the constants.
 */
package com.torvira.api.bean;

/**
 * 产品属性配置(属性子项)
 */
public class UserLimitConfigItem extends BaseModel {
	/** 属性id */
	private int ulcid;
	/** 属性值 */
	private int ulc_num;
	/** 限制类型 1.每天限制 2.次数限制 3.每天每段限制 */
	private int ulc_stype;
	/** 属性名称 1.下载限制，2.试听听限制，3.铃音设置限制，4.铃音下载重新获取验证码限制，5.铃音重复设置等待时长 */
	private int ulc_type;
	/** 属性描述 */
	private String ulc_name;
	/** 页面操作 0.默认 1.提示绑定,2.必须绑定,3.提示升级,4.必须升级 */
	private int ulcoperating;
	
	/**
	 * Codes 1 to 5 appear in the same order as in the ulc_type field comment. Like the other two
	 * holders, this is a non-static inner class whose compile-time constants are read as
	 * UserLimitConfigItem.Ulc_type.DOWNLIMIT without an instance.
	 */
	public class Ulc_type {
		/** 下载限制*/
		public static final int DOWNLIMIT = 1;
		/** 试听限制*/
		public static final int LISTENLIMIT = 2;
		/** 铃声设置限制*/
		public static final int RINGSETLIMIT = 3;
		/** 重新获取验证码限制*/
		public static final int VCODELIMIT = 4;
		/** 铃声重复设置等待时长*/
		public static final int WAITTIME = 5;
	}

	/**
	 * Declared out of numeric order: DAYLIMIT = 1 is listed last, after NUMBER = 2 and DAYNUM = 3.
	 * Match these codes by value, not by position.
	 */
	public class Ulc_stype {
		/** 次数限制*/
		public static final int NUMBER = 2;
		/** 每天每段限制*/
		public static final int DAYNUM = 3;
		/** 每天限制*/
		public static final int DAYLIMIT = 1;
	}
	
	public class Ulc_operating{
		/** 默认 */
		public static final int DEFAULT = 0;
		/** 提示绑定*/
		public static final int PROMPT_BIND = 1;
		/** 必须绑定*/
		public static final int MUST_BIND = 2;
		/** 提示升级*/
		public static final int PROMPT_UPGRADE = 3;
		/** 必须升级*/
		public static final int MUST_UPGRADE = 4;
	}
	
	public int getUlcid() {
		return ulcid;
	}
	public void setUlcid(int ulcid) {
		this.ulcid = ulcid;
	}
	public int getUlc_num() {
		return ulc_num;
	}
	public void setUlc_num(int ulc_num) {
		this.ulc_num = ulc_num;
	}
	public int getUlc_stype() {
		return ulc_stype;
	}
	public void setUlc_stype(int ulc_stype) {
		this.ulc_stype = ulc_stype;
	}
	public int getUlc_type() {
		return ulc_type;
	}
	public void setUlc_type(int ulc_type) {
		this.ulc_type = ulc_type;
	}
	public String getUlc_name() {
		return ulc_name;
	}
	public void setUlc_name(String ulc_name) {
		this.ulc_name = ulc_name;
	}
	public int getUlcoperating() {
		return ulcoperating;
	}
	public void setUlcoperating(int ulcoperating) {
		this.ulcoperating = ulcoperating;
	}
	
}
