package com.torvira.api.bean;

/**
 * 91支付成功通知的返回
 */
public class Notice91 extends BaseModel {
}
