/*
 * Mutable, serializable holder for one client's settings: app and API identifiers, an API key and
 * URL, two ids, stored time strings, an int interval, an API type, a notification icon id, two
 * Class references, process and app names, and an Android Context. Each of the three full
 * constructors fills a different subset of fields and leaves the rest at Java defaults, so callers
 * complete an instance through the setters. No getter or setter checks or converts its value; each
 * stores or returns the field as given.
 */
package com.torvira.comm.messagecenter;

import android.content.Context;

import java.io.Serializable;

public class Parameter implements Serializable {

	/**
	 * Fixed at 1, so an instance written with this class shape can be read back only while the
	 * field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int appId;
	private String apiId;
	private String apiKey;
	private String duId;
	private int puId;
	/**
	 * Kept as a plain String; no format is parsed or checked here.
	 */
	private String lastTime;
	private int interval;
	private int AppAPiType;
	private int Notiicon;
	private Class<?> notifClass;
	private String AppProcessName;
	private Class<?> AppMainClass;
	private String AppName;

	private String apiUrl;
	private String lastLoginMsgTime;

	/**
	 * Set only by the Context-taking constructor or setContext; the other constructors leave it
	 * null.
	 */
	private Context context;

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getLastLoginMsgTime() {
		return lastLoginMsgTime;
	}

	public void setLastLoginMsgTime(String lastLoginMsgTime) {
		this.lastLoginMsgTime = lastLoginMsgTime;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getAppProcessName() {
		return AppProcessName;
	}

	public void setAppProcessName(String appProcessName) {
		AppProcessName = appProcessName;
	}

	public Class<?> getAppMainClass() {
		return AppMainClass;
	}

	public void setAppMainClass(Class<?> appMainClass) {
		AppMainClass = appMainClass;
	}

	public Class<?> getNotifClass() {
		return notifClass;
	}

	public void setNotifClass(Class<?> notifClass) {
		this.notifClass = notifClass;
	}

	public int getAppAPiType() {
		return AppAPiType;
	}

	public void setAppAPiType(int appAPiType) {
		AppAPiType = appAPiType;
	}

	/**
	 * Every field starts at its default (null for references, 0 for ints) until a setter fills it.
	 */
	public Parameter() {

	}

	/**
	 * Sets the process name and main class but leaves apiUrl, lastLoginMsgTime, AppName and
	 * context null.
	 */
	public Parameter(int appId, String apiId, String apiKey, String duId,
			int puId, String lastTime, int interval, int apiType,
			int NotifIcon, Class<?> nf, String processname, Class<?> mainclass) {
		this.appId = appId;
		this.apiId = apiId;
		this.apiKey = apiKey;
		this.duId = duId;
		this.puId = puId;
		this.lastTime = lastTime;
		this.interval = interval;
		// The apiType argument is stored as AppAPiType, and getAppAPiType returns it.
		AppAPiType = apiType;
		Notiicon = NotifIcon;
		notifClass = nf;
		AppProcessName = processname;
		AppMainClass = mainclass;

	}

	/**
	 * Same as the twelve-argument form minus process name and main class, which stay null.
	 */
	public Parameter(int appId, String apiId, String apiKey, String duId,
			int puId, String lastTime, int interval, int apiType,
			int NotifIcon, Class<?> nf) {
		this.appId = appId;
		this.apiId = apiId;
		this.apiKey = apiKey;
		this.duId = duId;
		this.puId = puId;
		this.lastTime = lastTime;
		this.interval = interval;
		AppAPiType = apiType;
		Notiicon = NotifIcon;
		notifClass = nf;

	}

	/**
	 * Context and apiUrl come first here, unlike the other constructors; AppMainClass, AppName and
	 * lastLoginMsgTime stay null.
	 */
	public Parameter(Context context, String apiUrl, int appId, String apiId,
			String apiKey, String duId, int puId, String lastTime,
			int interval, int apiType, int NotifIcon, Class<?> nf,
			String processName) {
		this.apiUrl = apiUrl;
		this.appId = appId;
		this.apiId = apiId;
		this.apiKey = apiKey;
		this.duId = duId;
		this.puId = puId;
		this.lastTime = lastTime;
		this.interval = interval;
		AppAPiType = apiType;
		Notiicon = NotifIcon;
		notifClass = nf;
		AppProcessName = processName;

		this.context = context;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String mAppName) {
		this.AppName = mAppName;
	}

	public int getNotiicon() {
		return Notiicon;
	}

	public void setNotiicon(int notiicon) {
		Notiicon = notiicon;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getApiId() {
		return apiId;
	}

	public void setApiId(String apiId) {
		this.apiId = apiId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getDuId() {
		return duId;
	}

	public void setDuId(String duId) {
		this.duId = duId;
	}

	public int getPuId() {
		return puId;
	}

	public void setPuId(int puId) {
		this.puId = puId;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}
}
