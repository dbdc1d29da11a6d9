package com.torvira.comm.pay.aplipay.util;

/**
 * Stand-in for the Alipay secure-pay demo RSA signer (the Alipay secure-pay service is not
 * available): it signs nothing; orders come signed by the server (Order.getOrderSign).
 */
public class Rsa {

	public static String sign(String content, String privateKey) {
		// Always null, whatever content and privateKey are given.
		return null;
	}
}
