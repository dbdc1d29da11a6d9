package com.torvira.comm.bean;

/**
 * 接口调用错误，getMessage为提示信息
 */
public class WSError extends Exception {

	/**
	 * Declares no constructor, so only the implicit no-argument one is available.
	 */
	private static final long serialVersionUID = 1L;
}
