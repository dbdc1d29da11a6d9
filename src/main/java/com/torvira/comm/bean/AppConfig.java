/*
 * Serializable holder of user settings: network and display switches, saved login name, password,
 * phone and SIM numbers, start, end and last launch times, and a count of launches without a
 * network. It only stores values through getters and setters, with no checks or derived values.
 */
package com.torvira.comm.bean;

import java.io.Serializable;
import java.util.Date;

public class AppConfig implements Serializable {
	/**
	 * A fixed serialVersionUID keeps saved instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Java deserialization does not run these initializers; fields absent from the stream come
	 * back false, null or zero instead of the defaults here.
	 */
	private boolean useWifi = true; 				// 仅仅WIFI网络加载图像
	private boolean use3G = true;
	private boolean useCommentary = true; 			// 加载评论
	private boolean savePassword = false; 			// 保存登陆密码
	private String  userName = "";					// 登录用户名
	private String  passWord = "";					// 登录密码
	private String  phoneNum = "";					// 登录手机号
	private String  simNum = "";					// sim卡序列号
	private boolean stopPlayOnBackground = false; 	// 是否后台停止播放
	private boolean showBrief = true; 				// 首页简介
	private boolean showLyric = false; 				// 播放页显示歌词
	private boolean showTab = true; 				// 是否显示底部Tab
	private boolean useGuide = true; 				// 显示启动引导页
	/**
	 * The dates stay null until set, and the getters hand back the stored Date object itself, so
	 * changing it changes this config.
	 */
	private Date    startTime;						// 开始时间
	private Date    endTime;						// 结束时间
	private Date 	LastStartTime;					// 最后一次启动时间
	/**
	 * Boxed Integer, so it can be null when set so or read from a stream without it; unboxing it
	 * then throws.
	 */
	private Integer NoNetBootCount = 0;				// 无网络启动次数
	
	public boolean isStopPlayOnBackground() {
		return stopPlayOnBackground;
	}

	public void setStopPlayOnBackground(boolean stopPlayOnBackground) {
		this.stopPlayOnBackground = stopPlayOnBackground;
	}

	public Date getLastStartTime() {
		return LastStartTime;
	}

	public void setLastStartTime(Date lastStartTime) {
		LastStartTime = lastStartTime;
	}

	public boolean isShowLyric() {
		return showLyric;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setShowLyric(boolean showLyric) {
		this.showLyric = showLyric;
	}

	public boolean isUseWifi() {
		return useWifi;
	}

	public void setUseWifi(boolean useWifi) {
		this.useWifi = useWifi;
	}

	public boolean isUse3G() {
		return use3G;
	}

	public void setUse3G(boolean use3g) {
		use3G = use3g;
	}

	public boolean isUseCommentary() {
		return useCommentary;
	}

	public void setUseCommentary(boolean useCommentary) {
		this.useCommentary = useCommentary;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setShowBrief(boolean showBrief) {
		this.showBrief = showBrief;
	}

	public boolean isShowBrief() {
		return showBrief;
	}

	public void setShowTab(boolean showTab) {
		this.showTab = showTab;
	}

	public boolean isShowTab() {
		return showTab;
	}

	public void setUseGuide(boolean useGuide) {
		this.useGuide = useGuide;
	}

	public boolean isUseGuide() {
		return useGuide;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setSimNum(String simNum) {
		this.simNum = simNum;
	}

	public String getSimNum() {
		return simNum;
	}

	public void setNoNetBootCount(Integer noNetBootCount) {
		NoNetBootCount = noNetBootCount;
	}

	public Integer getNoNetBootCount() {
		return NoNetBootCount;
	}


}
