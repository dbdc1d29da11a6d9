/*
 * Holds a network-generation lookup result with res, msg, code, hash and timespan fields, and
 * answers whether the stored generation is 3G or 4G. It implements Serializable directly rather
 * than extending BaseModel.
 */
package com.torvira.api.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PhoneGeneration implements Serializable {
	private int res;
	private String msg;
	private long timespan;
	private String hash;
	private int code;
	private String generation;

	public int getCode() {
		return code;
	}

	/**
	 * 基站信息
	 *
	 * @return ， 3G 或者4G
	 */
	public String getGeneration() {
		return generation;
	}

	public String getHash() {
		return hash;
	}

	public String getMsg() {
		return msg;
	}

	public int getRes() {
		return res;
	}

	public long getTimespan() {
		return timespan;
	}

	/**
	 * @return true ,3G true,else false
	 */
	public boolean is3GPhone() {
		// isEmpty covers the null case, so a null or empty generation returns false. equals is
		// case-sensitive, so "3G" gives true while "3g" gives false.
		return !TextUtils.isEmpty(generation) && generation.equals("3G");
	}

	/**
	 * @return true ,4G true,else false
	 */
	public boolean is4GPhone() {
		return !TextUtils.isEmpty(generation) && generation.equals("4G");
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setGeneration(String generation) {
		this.generation = generation;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public void setTimespan(long timespan) {
		this.timespan = timespan;
	}

}
