package com.torvira.comm.config;

import android.content.Context;

import com.torvira.comm.bean.AppConfig;

/**
 * 应用配置接口
 */
public interface ConfigInterface {

	public void SaveConfig();

	public void LoadConfig();

	public AppConfig getConfig();

	/**
	 * Takes the app path used to save and load the configuration.
	 */
	public void ConfigInitialization(Context context, String AppPath);

	public void ConfigUnInitialization();
}
