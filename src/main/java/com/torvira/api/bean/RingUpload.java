/*
 * Carries the three string fields of an upload record, each with a plain getter and setter and no
 * checks, so any of them may be null.
 */
package com.torvira.api.bean;

import java.io.Serializable;

/**
 * Diy铃上传信息
 */
public class RingUpload extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	//地址
	private String url;
	//宝石库的Diy铃ID
	private String diyringid;
	//用户的Diy铃ID
	private String userringid;
	
	/**
	 * Codes run from 0 to 3 with no gaps. No field in this class stores them, so code reads them
	 * statically, as RingUpload.UseType.DIY and so on.
	 */
	public class UseType {
		/** 个人DIY*/
		public static final int DIY = 0;
		/** 设置*/
		public static final int SET = 1;
		/** 活动*/
		public static final int ACTIVITY = 2;
		/** 运维平台*/
		public static final int LINES_SHOW = 3;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDiyringid() {
		return diyringid;
	}
	public void setDiyringid(String diyringid) {
		this.diyringid = diyringid;
	}
	public String getUserringid() {
		return userringid;
	}
	public void setUserringid(String userringid) {
		this.userringid = userringid;
	}
	
}
