package com.torvira.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表
 */
public class Tag extends BaseModel {
	private static final long serialVersionUID = 1L;

	private List<TagInfo> tagInfoList;

	public List<TagInfo> getTagInfoList() {
		return tagInfoList;
	}

	public void setTagInfoList(List<TagInfo> tagInfoList) {
		this.tagInfoList = tagInfoList;
	}

	/**
	 * 标签信息
	 */
	public class TagInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String value;
		private String mCode;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * The setter is named setmCode, after the field.
		 */
		public void setmCode(String mCode) {
			this.mCode = mCode;
		}
	}
}
