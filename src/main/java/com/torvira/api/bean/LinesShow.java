/*
 * Carries a list of live-show entries for display. Each LinesShowInfo extends Ring.RingInfo, so an
 * entry holds whatever that class defines plus the string id, applause count, name and picture
 * path added here.
 */
package com.torvira.api.bean;

import java.util.List;

/**
 * 人现场   直播列表
 */

public class LinesShow extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until the setter is called, since no empty list is created here.
	 */
	private List<LinesShowInfo> linesShowInfoList;

	public List<LinesShowInfo> getLinesShowInfoList() {
		return linesShowInfoList;
	}

	public void setLinesShowInfoList(List<LinesShowInfo> linesShowInfoList) {
		this.linesShowInfoList = linesShowInfoList;
	}
	
	/**
	 * 直播列表信息
	 */
	public static class LinesShowInfo extends Ring.RingInfo{
		private static final long serialVersionUID = 1L;
		private String sid;
		private int applaudnum;
		private String name;
		private String picpath;
		
		public int getApplaudnum() {
			return applaudnum;
		}
		public String getName() {
			return name;
		}
		public String getPicpath() {
			return picpath;
		}
		public String getSid() {
			return sid;
		}
		public void setApplaudnum(int applaudnum) {
			this.applaudnum = applaudnum;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPicpath(String picpath) {
			this.picpath = picpath;
		}
		public void setSid(String sid) {
			this.sid = sid;
		}
		
	}
}
