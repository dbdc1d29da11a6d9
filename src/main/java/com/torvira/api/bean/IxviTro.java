/*
 * Carries three result fields, each with a matching getter and setter and no logic of its own. The
 * setters store res and message as plain ints, so nothing here checks them against the codes
 * listed beside the fields.
 */
package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 铃声设置结果
 */
public class IxviTro extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	//结果标识 (0.存在；1.不存在)
	private int res;
	//查询不到时的提示信息 (存在时不返回)
	private String resmsg;
	//单通道的消息标识(0.设置成功; 4.modifi失败; 5.cnter失败; 6.sms失败;1.broadcast失败;2.add失败;3.ringseting失败)
	private int message;
	
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
	public String getResmsg() {
		return resmsg;
	}
	public void setResmsg(String resmsg) {
		this.resmsg = resmsg;
	}
	public int getMessage() {
		return message;
	}
	public void setMessage(int message) {
		this.message = message;
	}
}
