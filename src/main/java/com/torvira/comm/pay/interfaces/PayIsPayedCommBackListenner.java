/*
 * Callback that receives a payment's result code together with its order id, price and target
 * object.
 */
package com.torvira.comm.pay.interfaces;

public interface PayIsPayedCommBackListenner {

	/**
	 * 支付处理结果
	 */
	public void callBack(int result,String orderId,int m_payPrice,int objId,int objType);
}
