/*
 * Holds the date and count fields of a user record as plain values. Dates, including tmStartDate
 * and tmEndDate, stay as strings with no parsing or format check here. The num, haveNum and isauto
 * ints are stored without range checks.
 */
package com.torvira.api.bean;

/**
 * 用户试用时间 着信铃自动更换更新信息
 */
public class UserDateInfo extends BaseModel {
	//试用开始时间
	private String startdate;
	//状态 0.正常 1.登录手机号与着信铃归属手机号不匹配，请切换至彩铃分组下的手机
	private int state;
	//(来电彩铃)剩余设置次数 (短信彩铃)剩余下载和设置次数总和
	private int num;
	//服务编号
	private String puid;
	//日期
	private String date;
	//是否自动更新 0或空:否  1:是
	private int isauto;
	//套餐模式语音盒次数
	private int haveNum;

	private String tmEndDate;
	private String tmStartDate;

	public String getTmEndDate() {
		return tmEndDate;
	}

	public void setTmEndDate(String tmEndDate) {
		this.tmEndDate = tmEndDate;
	}

	public String getTmStartDate() {
		return tmStartDate;
	}

	public void setTmStartDate(String tmStartDate) {
		this.tmStartDate = tmStartDate;
	}

	//用户名称
	private String UserName;

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getIsauto() {
		return isauto;
	}

	public void setIsauto(int isauto) {
		this.isauto = isauto;
	}

	public int getHaveNum() {
		return haveNum;
	}

	public void setHaveNum(int haveNum) {
		this.haveNum = haveNum;
	}

	public String getUserName() {
		return UserName;
	}

	/**
	 * The field is spelled UserName with a capital U, so the parameter userName does not shadow it
	 * and the assignment needs no this. If either name were changed to match the other, the
	 * assignment would need this. to keep writing the field.
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}
	
}
