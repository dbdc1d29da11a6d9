/*
 * Holds a verification code string plus nested groups of int constants: purpose values for a code,
 * result codes for ordering, and result codes for the open/close operation.
 */
package com.torvira.api.bean;

public class VCode extends BaseModel {

	private String vcode;

	public String getVcode() {
		return vcode;
	}

	public void setVCode(String vcode) {
		this.vcode = vcode;
	}

	/**
	 * Inner but not static, yet its constants are compile-time, so VCode.VcodePurpose.VCODE_ORDER
	 * is read without any instance; the four values 0 to 3 are distinct.
	 */
	public class VcodePurpose {

		/**
		 * 信息订购
		 */
		public static final int VCODE_ORDER = 1;

		/**
		 * 悦听退订
		 */
		public static final int VCODE_UNSUBSCRIBE = 2;

		/**
		 * 预订
		 */
		public static final int VCODE_PREPAYMENT = 3;
		
		/**
		 * 绑定宽带
		 */
		public static final int VCODE_BANDING = 0;
		
	}
	
	//订购反馈码
	public static class OrderCode {
		/**
		 * Positive values mean success or a follow-up step (SEND_VCODE is 2), 0 is generic
		 * failure, and each negative value names one failure.
		 */
		public static final int SUCCESS = 1;
		public static final int FAILS = 0;
		public static final int ALREADY_HAS = -1;
		public static final int VCODE_FAILS = -2;
		public static final int PHONENUMBER_FAILS = -3;
		public static final int NO_OPENED = -4;
		//发送菜单短信验证码 
		public static final int SEND_VCODE = 2;
	}
	
	//开通/关闭彩铃反馈码
	public static class SetCode{
		/**
		 * Same pattern: 1 is success, 0 is generic failure, and -1 to -8 each name a distinct
		 * failure.
		 */
		public static final int URSE_ID_ERR = -1;
		public static final int NUMBER_NULL_OR_NO_TESTING = -2;
		public static final int CRBT_ID__ERR = -3;
		public static final int NO_ORDER = -4;
		public static final int NUMBER_AND_CLECS_MISMATCHING = -5;
		public static final int OPEN_CRBT_FAILS = -6;
		public static final int NO_OPEN_CRBT = -7;
		public static final int ORDER_CRBT_FAILS = -8;
		public static final int SUCCESS = 1;
		public static final int FAILS = 0;
	}
}
