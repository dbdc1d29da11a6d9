/*
 * Implements the paid-status query callback with an empty body, so any result it receives is
 * ignored.
 */
package com.torvira.comm.pay.callback;

import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;

/**
 * 支付信息查询测试类
 */
public class Test implements PayIsPayedCommBackListenner {

	@Override
	public void callBack(int arg, String orderid, int objectId,
			int objectType, int payType) {
	}

}
