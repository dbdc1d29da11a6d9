/*
 * Describes one phone entry of a contact: its number, its display label, its string type and an
 * index. The nested Type strings name seven phone kinds, and getIntType maps them onto the same 0
 * to 6 codes as the static ints mobile through custom.
 */
package com.ixvitro.bean;

import java.io.Serializable;

public class PhoneInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public static int mobile = 0;
	public static int homephone = 1;
	public static int workphone = 2;
	public static int workfax = 3;
	public static int homefax = 4;
	public static int other = 5;
	public static int custom = 6;

	public static class Type {
		/**
		 * 手机
		 */
		public final static String MOBILEPHONE = "mobile";
		/**
		 * 家庭电话
		 */
		public final static String HOMEPHONE = "homephone";
		/**
		 * 单位电话
		 */
		public final static String WORKPHONE = "workphone";
		/**
		 * 工作传真
		 */
		public final static String WORKFAX = "workfax";
		/**
		 * 家庭传真
		 */
		public final static String HOMEFAX = "homefax";
		/**
		 * 其他
		 */
		public final static String OTHER = "other";
		/**
		 * 自定义
		 */
		public final static String CUSTOM = "custom";
	}

	private int index;
	private String label;
	private String phoneNumber;
	private String phoneType;

	public int getIndex() {
		return index;
	}

	/**
	 * The check calls equals on the constant, so a null type is accepted. Null, or any
	 * unrecognised string such as "pager", falls through to 6, the custom code.
	 */
	public int getIntType(String type) {
		if (Type.MOBILEPHONE.equals(type)) {
			return 0;
		} else if (Type.HOMEPHONE.equals(type)) {
			return 1;
		} else if (Type.WORKPHONE.equals(type)) {
			return 2;
		} else if (Type.WORKFAX.equals(type)) {
			return 3;
		} else if (Type.HOMEFAX.equals(type)) {
			return 4;
		} else if (Type.OTHER.equals(type)) {
			return 5;
		} else {
			return 6;
		}
	}

	public String getLabel() {
		return label;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	/**
	 * Formats the entry as label, colon, number, e.g. "Work:555"; ContactInfo.phoneListToString
	 * joins these strings one per line.
	 */
	@Override
	public String toString() {
		return label + ":" + phoneNumber;
	}
}
