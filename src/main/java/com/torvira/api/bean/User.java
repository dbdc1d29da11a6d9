/*
 * Holds a user's account, trial, order and social-account fields as stored values, with two
 * derived checks, getIstruemobile and is4GPhone. Every other member is a plain getter or setter
 * that stores what it is given without checks.
 */
package com.torvira.api.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户
 */
public class User extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String name;
	private String mobile;
	private String nickName;
	private String picpath;
	/**
	 * The trial and order times are longs and the warning flags are ints. Nothing in this class
	 * compares them or relates a start to its end, so an end time earlier than its start is stored
	 * as it is.
	 */
	private long trystarttime;
	private long tryendtime;
	private int istrywarn;
	private int trywarn;
	private long orderstarttime;
	private long orderendtime;
	private int orderstate;
	private String orderid;
	private int orderwarn;
	private String orderwarnmsg;
	private int isorderwarn;
	private int isblacklist;
	private int setcrbtnum;
	private String weixin;
	private String weibo;
	private String qq;
	private String phoneGeneration;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * True when mobile is neither null nor the empty string, as decided by TextUtils.isEmpty. A
	 * string of spaces counts as a mobile number here. There is no field behind this value, so
	 * only setMobile changes it.
	 */
	public boolean getIstruemobile() {
		return !TextUtils.isEmpty(mobile);
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public long getTrystarttime() {
		return trystarttime;
	}
	public void setTrystarttime(long trystarttime) {
		this.trystarttime = trystarttime;
	}
	public long getTryendtime() {
		return tryendtime;
	}
	public void setTryendtime(long tryendtime) {
		this.tryendtime = tryendtime;
	}
	public int getIstrywarn() {
		return istrywarn;
	}
	public void setIstrywarn(int istrywarn) {
		this.istrywarn = istrywarn;
	}
	public int getTrywarn() {
		return trywarn;
	}
	public void setTrywarn(int trywarn) {
		this.trywarn = trywarn;
	}
	public long getOrderstarttime() {
		return orderstarttime;
	}
	public void setOrderstarttime(long orderstarttime) {
		this.orderstarttime = orderstarttime;
	}
	public long getOrderendtime() {
		return orderendtime;
	}
	public void setOrderendtime(long orderendtime) {
		this.orderendtime = orderendtime;
	}
	/**
	 * Named getOrderState and setOrderState although the field is orderstate. Code that finds
	 * accessors by name must use this casing.
	 */
	public int getOrderState() {
		return orderstate;
	}
	public void setOrderState(int orderstate) {
		this.orderstate = orderstate;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public int getOrderwarn() {
		return orderwarn;
	}
	public void setOrderwarn(int orderwarn) {
		this.orderwarn = orderwarn;
	}
	public String getOrderwarnmsg() {
		return orderwarnmsg;
	}
	public void setOrderwarnmsg(String orderwarnmsg) {
		this.orderwarnmsg = orderwarnmsg;
	}
	public int getIsorderwarn() {
		return isorderwarn;
	}
	public void setIsorderwarn(int isorderwarn) {
		this.isorderwarn = isorderwarn;
	}
	public int getIsblacklist() {
		return isblacklist;
	}
	public void setIsblacklist(int isblacklist) {
		this.isblacklist = isblacklist;
	}
	public int getSetcrbtnum() {
		return setcrbtnum;
	}
	public void setSetcrbtnum(int setcrbtnum) {
		this.setcrbtnum = setcrbtnum;
	}
	public String getWeixin() {
		return weixin;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public String getWeibo() {
		return weibo;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getPhoneGeneration() {
		return phoneGeneration;
	}
	public void setPhoneGeneration(String phoneGeneration) {
		this.phoneGeneration = phoneGeneration;
	}
	
	/**
	 * The isEmpty test returns false for null before equals is reached, so a null phoneGeneration
	 * cannot throw here. The match is exact and case-sensitive: "4G" gives true, while "4g", " 4G"
	 * or "5G" give false.
	 */
	public boolean is4GPhone() {
		return !TextUtils.isEmpty(phoneGeneration) && phoneGeneration.equals("4G");
	}
	
}
