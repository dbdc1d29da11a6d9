package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 图片验证码
 */
public class ImageVcodeBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * 验证码内容
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private int code;
		/**
		 * Has a setter but no getter.
		 */
		private String name;
		private String value;

		public int getCode() {
			return code;
		}

		public String getValue() {
			return value;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
