package com.torvira.comm.weibo;

import android.content.Context;

import com.torvira.comm.bean.WeiboLoginInfo;

/**
 * 微博管理接口
 */
public interface WeiboInterface {

	/**
	 * context is for the implementation; WeiboManager does not use it.
	 */
	public void WeiboInitialization(Context context);

	/**
	 * 最近登录的用户，没有登录过时为null
	 */
	public WeiboLoginInfo getLastLoginUserInfo();
}
