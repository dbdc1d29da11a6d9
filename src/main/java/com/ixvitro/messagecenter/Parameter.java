/*
 * A mutable settings holder for one registered app in the message center. It carries the API id
 * and key, the user ids, the last fetch time, the poll interval, the API type, and the
 * notification icon and target class, plus an optional process name, main class and Android
 * context. Three constructors each fill a different subset of these fields, and setters cover the
 * rest. The service gets an instance per app id through RSMessageManager.getParameter and hands it
 * to RSMessageUtil.getMessageListByNet to fetch that app's messages.
 */
package com.ixvitro.messagecenter;

import android.content.Context;

import java.io.Serializable;

public class Parameter implements Serializable {

	private int AppAPiType;
	/**
	 * No constructor assigns AppName, so it stays null until setAppName is called.
	 */
	private String AppName;
	private String AppProcessName;
	/**
	 * Only the second full constructor or setAppMainClass fills this field; the other constructors
	 * leave it null.
	 */
	private Class<?> AppMainClass;
	private int interval;
	private String lastTime;
	private String apiKey;
	private String apiId;
	private int puId;
	private String duId;
	private Class<?> notifClass;
	private int Notiicon;
	private int appId;
	/**
	 * Only the constructor that takes a Context as its first argument, or setContext, fills this
	 * field.
	 */
	private Context context;
	/**
	 * No constructor assigns this field, so it is filled only through setLastLoginMsgTime.
	 */
	private String lastLoginMsgTime;
	/**
	 * Leaves every reference null and every int zero, so callers must fill the fields through the
	 * setters before use.
	 */
	public Parameter(){
		
	}
	/**
	 * Fills the ten core fields; the app name, process name, main class, context and
	 * lastLoginMsgTime stay unset.
	 */
	public Parameter(int appId,String apiId, String apiKey, String duId, int puId,
			String lastTime, int interval,int AppAPiType,int Notiicon,Class<?> notifClass) {
		this.appId=appId;
		this.apiId = apiId;
		this.apiKey = apiKey;
		this.duId = duId;
		this.puId = puId;
		this.lastTime = lastTime;
		this.interval = interval;
		this.AppAPiType=AppAPiType;
		this.Notiicon=Notiicon;
		this.notifClass=notifClass;
	}
	/**
	 * Fills the same core fields plus the process name and main class, leaving the context null.
	 */
	public Parameter(int appId,String apiId, String apiKey, String duId, int puId,
			String lastTime, int interval,int AppAPiType,int Notiicon,Class<?> notifClass,String AppProcessName,Class<?> AppMainClass) {
		this.appId=appId;
		this.apiId = apiId;
		this.apiKey = apiKey;
		this.duId = duId;
		this.puId = puId;
		this.lastTime = lastTime;
		this.interval = interval;
		this.AppAPiType=AppAPiType;
		this.Notiicon=Notiicon;
		this.notifClass=notifClass;
		this.AppProcessName=AppProcessName;
		this.AppMainClass=AppMainClass;
	}
	/**
	 * Fills the core fields plus the context and process name, leaving AppMainClass null.
	 */
	public Parameter(Context context,int appId,String apiId, String apiKey, String duId, int puId,
			String lastTime, int interval,int AppAPiType,int Notiicon,Class<?> notifClass,String AppProcessName) {
		this.appId=appId;
		this.apiId = apiId;
		this.apiKey = apiKey;
		this.duId = duId;
		this.puId = puId;
		this.lastTime = lastTime;
		this.interval = interval;
		this.AppAPiType=AppAPiType;
		this.Notiicon=Notiicon;
		this.notifClass=notifClass;
		this.AppProcessName=AppProcessName;
		this.context=context;
	}

	public String getApiId() {
		return apiId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public int getAppAPiType() {
		return AppAPiType;
	}

	public int getAppId() {
		return appId;
	}
	public Class<?> getAppMainClass() {
		return AppMainClass;
	}
	public String getAppName() {
		return AppName;
	}
	public String getAppProcessName() {
		return AppProcessName;
	}
	public Context getContext() {
		return context;
	}

	public String getDuId() {
		return duId;
	}

	public int getInterval() {
		return interval;
	}

	public String getLastLoginMsgTime() {
		return lastLoginMsgTime;
	}

	public String getLastTime() {
		return lastTime;
	}
	public Class<?> getNotifClass() {
		return notifClass;
	}
	public int getNotiicon() {
		return Notiicon;
	}
	public int getPuId() {
		return puId;
	}
	public void setApiId(String apiId) {
		this.apiId = apiId;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	/**
	 * Fields with capitalised names are assigned without "this." because the parameter names
	 * differ from them only in case.
	 */
	public void setAppAPiType(int appAPiType) {
		AppAPiType = appAPiType;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public void setAppMainClass(Class<?> appMainClass) {
		AppMainClass = appMainClass;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public void setAppProcessName(String appProcessName) {
		AppProcessName = appProcessName;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	public void setDuId(String duId) {
		this.duId = duId;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setLastLoginMsgTime(String lastLoginMsgTime) {
		this.lastLoginMsgTime = lastLoginMsgTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public void setNotifClass(Class<?> notifClass) {
		this.notifClass = notifClass;
	}

	public void setNotiicon(int notiicon) {
		Notiicon = notiicon;
	}
	public void setPuId(int puId) {
		this.puId = puId;
	}

	
}
