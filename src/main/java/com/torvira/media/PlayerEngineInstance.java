package com.torvira.media;

import android.app.Application;

/**
 * 持有播放引擎（PlayerEngineManager）及通知栏所用的图标、目标界面和应用名，供PlayerService使用
 */
public enum PlayerEngineInstance {
	INSTANCE;

	private PlayerEngine playerEngine;
	private int iconId;
	private Class<?> targetClass;
	private String appName;
	private Application application;

	public PlayerEngine getPlayerEngineInstance() {
		return playerEngine;
	}

	public void setPlayerEngineInstance(PlayerEngine playerEngine) {
		this.playerEngine = playerEngine;
	}

	/**
	 * PlayerService uses the icon as the small icon, the class as the tap target and the name as
	 * title and channel name.
	 */
	public void setPlayerResource(int iconId, Class<?> targetClass, String appName) {
		this.iconId = iconId;
		this.targetClass = targetClass;
		this.appName = appName;
	}

	/**
	 * 0 until setPlayerResource runs.
	 */
	public int getIconId() {
		return iconId;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

	public String getAppName() {
		return appName;
	}

	public void setApplicationInstance(Application application) {
		this.application = application;
	}
}
