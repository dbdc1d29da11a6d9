/*
 * Integer result codes 1011 to 1018 for payment outcomes, covering success, a failed query result,
 * bad parameters, an unknown order, unexplained failure, cancellation and a notification service
 * error.
 */
package com.torvira.comm.pay.code;

public class PayCommCode {
	// 支付成功
	public static final int PAY_SUCCESS = 1011;
	
	// 查询结果为支付失败
	public static final int PAY_FAILD = 1012;
	
	// 参数错误
	public static final int PAY_PARAM = 1013;
	
	// 没有此订单或没有盘符或参数不匹配
	public static final int PAY_NOTHIS_ORDER = 1014;
	
	// 非软件原因的支付失败
	public static final int PAY_UNKNOW_REASON = 1015;
	
	// 订单支付为取消
	public static final int PAY_CANCLE = 1016;
	
	// 支付接口通知支付中心中卡内关系的服务，执行发生错误
	public static final int PAY_NOTICE_SERVICE_FAILD = 1017;
	
	public static final int PAY_DELAY = 1018;
	
	
}
