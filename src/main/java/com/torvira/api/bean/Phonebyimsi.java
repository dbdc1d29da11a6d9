/*
 * Holds the phone number found for an IMSI and a bind result code. The code is kept as a string, 0
 * for failure and 1 for success per its note, so it is compared as text.
 */
package com.torvira.api.bean;

/**
 * 根据IMSI获取手机号信息
 *
 *
 */

public class Phonebyimsi extends BaseModel{
	private static final long serialVersionUID = 1L;
	private String phone;
	private String bindcode;//• bindcode =0 的时候为绑定失败，bindcode = 1 的时候为绑定成功
	
	public String getBindcode() {
		return bindcode;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setBindcode(String bindcode) {
		this.bindcode = bindcode;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
