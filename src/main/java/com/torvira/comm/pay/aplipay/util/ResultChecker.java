package com.torvira.comm.pay.aplipay.util;

/**
 * Stand-in for the Alipay secure-pay demo result checker (the Alipay secure-pay service is not
 * available): no result is ever verified, so every result reads as not paid.
 */
public class ResultChecker {

	/**
	 * The result string is ignored, so every query gives the same answer.
	 */
	public ResultChecker(String result) {
	}

	/** 0: the signature is not verified. */
	public int checkSign() {
		return 0;
	}

	/** The result status; 9000 would be paid, 0 is none. */
	public int getCheckInt() {
		return 0;
	}

	public boolean isPayOk() {
		// Always false, in line with getCheckInt returning 0.
		return false;
	}
}
