package com.torvira.comm.weibo;

import android.content.Context;

import com.torvira.comm.bean.WeiboConfig;
import com.torvira.comm.bean.WeiboLoginInfo;

/**
 * 微博管理：保存微博配置，给出当前登录用户
 */
public class WeiboManager implements WeiboInterface {

	private WeiboConfig mConfig;

	@Override
	public void WeiboInitialization(Context context) {
		// Each call replaces the config; before the first call getLastLoginUserInfo gives null.
		mConfig = new WeiboConfig();
	}

	@Override
	public WeiboLoginInfo getLastLoginUserInfo() {
		return mConfig == null ? null : mConfig.getCurrentUser();
	}
}
