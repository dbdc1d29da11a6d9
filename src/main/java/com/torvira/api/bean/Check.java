package com.torvira.api.bean;

/**
 * 按订单号检测的结果
 */
public class Check extends BaseModel {

	/**
	 * Set by Get2ApiImpl.check: true only when code and ispaid were both 1.
	 */
	private boolean paid;

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
}
