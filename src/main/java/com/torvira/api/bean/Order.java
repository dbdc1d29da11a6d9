/*
 * Carries the data for one payment order: goods id, pay code and pay type, third-party app key and
 * id, price, a web pay URL, order id, order info with its signature and public key, and an ordered
 * flag. It is a plain holder, and the overridden getCode/setCode and getListCount/setListCount
 * keep their values in fields declared in this class.
 */
package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 
 * 新版支付
 *
 *
 */

public class Order extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private int goodsid;// 商品id
    private int paynum;// 支付短代号
    private int payType;// 支付订单类型
    /**
     * Capitalized name. setCreatetime assigns it without "this." and still works, because the
     * parameter createtime differs in case.
     */
    private String Createtime;// 创建时间
    private String spid;// 运营商作为小财三方的参数
    private String AppKey3PL;// key
    private String Appid3PL;// id
    private String mes;// 3pl 返回提示信息
    private String price;// 价格
    private String webAlipayAdress;//支付宝WAP 时的url
    private String orderId; //  微信订单的主ID
    private int isorder; // 是否已订购 0 未订购 1已定购 
    
    
	public String getAppKey3PL() {
		return AppKey3PL;
	}


	
	public String getAppid3PL() {
		return Appid3PL;
	}


	
	public String getCreatetime() {
		return Createtime;
	}


	
	public int getGoodsid() {
		return goodsid;
	}


	
	public int getIsorder() {
		return isorder;
	}


	public String getMes() {
		return mes;
	}


	
	public String getOrderId() {
		return orderId;
	}


	
	public int getPayType() {
		return payType;
	}


	public String getPrice() {
		return price;
	}


	public String getSpid() {
		return spid;
	}


	
	public String getWebAlipayAdress() {
		return webAlipayAdress;
	}


	
	public int getPaynum() {
		return paynum;
	}

	/**
	 * Reads orderInfo, which is declared further down; Java lets a method use a field declared
	 * later in the class.
	 */
	public String getOrderInfo() {
		return orderInfo;
	}




	private String orderInfo;

    
    private String orderSign; // sign是被签名的信息对应的签名值 

    
  
    
  
	
	public String getOrderSign() {
		return orderSign;
	}

	
	private String pubKey;
	
	public String getPubKey() {
		return pubKey;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	
	/**
	 * Assigns AppKey3PL without "this.", as the next setter does for Appid3PL, for the same
	 * case-difference reason as Createtime.
	 */
	public void setAppKey3PL(String appKey3PL) {
		AppKey3PL = appKey3PL;
	}


	public void setAppid3PL(String appid3PL) {
		Appid3PL = appid3PL;
	}


	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}


	
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}


	public void setIsorder(int isorder) {
		this.isorder = isorder;
	}


	public void setMes(String mes) {
		this.mes = mes;
	}


	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	
	public void setPayType(int payType) {
		this.payType = payType;
	}


	
	public void setPrice(String price) {
		this.price = price;
	}


	public void setSpid(String spid) {
		this.spid = spid;
	}


	
	public void setWebAlipayAdress(String webAlipayAdress) {
		this.webAlipayAdress = webAlipayAdress;
	}


	public void setPaynum(int paynum) {
		this.paynum = paynum;
	}

	public void setOrderSign(String orderSign) {
		this.orderSign = orderSign;
	}

	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}

	
	/**
	 * Starts at 0, so getCode returns 0 until setCode is called.
	 */
	private int code = 0;
	
	@Override
	public int getCode() {
		return code;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}


	
	/**
	 * Has no explicit starting value, unlike code, but as an int field it is still 0 until set.
	 */
	private int listCount;
	@Override
	public int getListCount() {
		return listCount;
	}

	@Override
	public void setListCount(int listCount) {
		this.listCount = listCount;
	}

	
	
}
