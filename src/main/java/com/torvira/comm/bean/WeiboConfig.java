/*
 * Keeps a list of microblog login records and marks one as the current user. setCurrentUser finds
 * an existing record by user name, compared without case, plus blog type; it then overwrites that
 * record's fields or appends a new copy, and points currentUser at it. The list is created on the
 * first add.
 */
package com.torvira.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微博配置信息
 */
public class WeiboConfig implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 添加新用户的token信息
	 * @param value
	 * @return
	 */
	private boolean Add(WeiboLoginInfo value)
	{
		boolean ret = false;
		if(null == userlist)
			userlist = new ArrayList<WeiboLoginInfo>();
		
		userlist.add(value);
		return ret;
	}
	
	/**
	 * 获取用token信息
	 * @param UserName
	 * @return
	 */
	public WeiboLoginInfo getUserInfoByName(String UserName, Integer WeiboType)
	{
		WeiboLoginInfo ret = null;
		if(null != userlist)
		{
			for(int i = 0; i < userlist.size(); i++)
			{
				// Matching ignores case, so "ABC" and "abc" of the same type find the same record;
				// a null WeiboType argument throws on intValue.
				if((userlist.get(i) != null) && (userlist.get(i).getUsername().equalsIgnoreCase(UserName)) && (userlist.get(i).getWeiboType() == WeiboType.intValue()))
				{
					ret = userlist.get(i);
					break;
				}
			}
		}
		return ret;
	}
	
	public void setCurrentUser(WeiboLoginInfo userinfo)
	{
		WeiboLoginInfo value = null;
		if(userinfo != null)
		{
		    value = this.getUserInfoByName(userinfo.getUsername(),userinfo.getWeiboType());
	
			if(value != null)
			{
				value.setToken(userinfo.getToken());
				value.setTokenSecret(userinfo.getTokenSecret());
				value.setUserId(userinfo.getUserId());
				value.setUsername(userinfo.getUsername());
				value.setWeiboType(userinfo.getWeiboType());
			}
			else
			{
				value = new WeiboLoginInfo();
				value.setToken(userinfo.getToken());
				value.setTokenSecret(userinfo.getTokenSecret());
				value.setUsername(userinfo.getUsername());
				value.setUserId(userinfo.getUserId());
				value.setWeiboType(userinfo.getWeiboType());
				this.Add(value);
			}
		}
		// A null argument clears the current user while leaving the list unchanged.
		this.currentUser = value;
	}	
	
	
	
	private ArrayList<WeiboLoginInfo> userlist;
	private WeiboLoginInfo currentUser = null;
	
	/**
	 * Getter方法，获得当前用户信息
	 *
	 * @return 当前用户信息
	 */
	public WeiboLoginInfo getCurrentUser() {
		return currentUser;
	}
	
}
