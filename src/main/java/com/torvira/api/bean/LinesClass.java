package com.torvira.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 台词秀分类
 */
public class LinesClass extends BaseModel {
	private static final long serialVersionUID = 1L;

	private List<LinesClassInfo> linesClassInfoList;

	public List<LinesClassInfo> getLinesClassInfoList() {
		return linesClassInfoList;
	}

	public void setLinesClassInfoList(List<LinesClassInfo> linesClassInfoList) {
		this.linesClassInfoList = linesClassInfoList;
	}

	/**
	 * 分类信息
	 */
	public static class LinesClassInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private int cid;

		public String getName() {
			return name;
		}

		public int getCid() {
			return cid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}
	}
}
