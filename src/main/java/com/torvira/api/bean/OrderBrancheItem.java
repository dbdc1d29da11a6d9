/*
 * Holds one selectable payment method: a customer-facing description, an int payment type and a
 * payment content string, with plain accessors and no logic.
 */
package com.torvira.api.bean;

/**
 * 支付单选中的列表信息
 *
 *
 */

public class OrderBrancheItem extends BaseModel {
	
	
	  private String paysynopsis;// 支付客户说明
	
	  private int payType;// 支付订单类型
	  
	  private String payContent;// 支付相关信息
	  
	

	  public String getPayContent() {
		return payContent;
	}




	public int getPayType() {
		return payType;
	}




	public String getPaysynopsis() {
		return paysynopsis;
	}




	public void setPayContent(String payContent) {
		this.payContent = payContent;
	}




	public void setPayType(int payType) {
		this.payType = payType;
	}




	public void setPaysynopsis(String paysynopsis) {
		this.paysynopsis = paysynopsis;
	}




}
