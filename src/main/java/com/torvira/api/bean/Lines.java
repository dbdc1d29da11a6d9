/*
 * Holds one response of live-streaming lines: a list of per-line records plus a type code and an
 * info string, all filled and read through plain setters and getters. The nested LinesInfo record
 * is static, so a list element can be built without an enclosing Lines object, and both classes
 * extend BaseModel while adding no logic of their own.
 */
package com.torvira.api.bean;

import java.util.List;

/**
 * 直播线路管理
 */

public class Lines extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setLinesInfoList is called, and the getter hands back that same list
	 * object, so any change a caller makes to it changes the list stored here.
	 */
	private List<LinesInfo> linesInfoList;
	
	private int type;
	
	private String info;
	
	

	public String getInfo() {
		return info;
	}

	public List<LinesInfo> getLinesInfoList() {
		return linesInfoList;
	}

	public int getType() {
		return type;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLinesInfoList(List<LinesInfo> linesInfoList) {
		this.linesInfoList = linesInfoList;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 线路信息实体类
	 */
	public static class LinesInfo extends BaseModel{
		private static final long serialVersionUID = 1L;
		private int lid;
		private String name;
		private String synopsis;
		private String content;
		private long rtime;
		private int shownum;
		
		public String getContent() {
			return content;
		}
		public int getLid() {
			return lid;
		}
		public String getName() {
			return name;
		}
		public long getRtime() {
			return rtime;
		}
		public int getShownum() {
			return shownum;
		}
		public String getSynopsis() {
			return synopsis;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setLid(int lid) {
			this.lid = lid;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setRtime(long rtime) {
			this.rtime = rtime;
		}
		public void setShownum(int shownum) {
			this.shownum = shownum;
		}
		public void setSynopsis(String synopsis) {
			this.synopsis = synopsis;
		}
	}
}
