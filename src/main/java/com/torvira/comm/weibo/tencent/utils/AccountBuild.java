/*
 * Reads the user fields of a response into an Account. The method never returns null. When "ret"
 * is missing or non-zero, or "data" is absent, the Account comes back with no fields set. Inside
 * "data", each field is copied only if its key is present and non-null, and every field, including
 * the numeric-looking ones, is read with getString.
 */
package com.torvira.comm.weibo.tencent.utils;

import com.torvira.comm.weibo.tencent.beans.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBuild {

	public Account build(JSONObject json) throws JSONException {
		Account account = new Account();
		if (!json.isNull("ret")) {
			if (json.getInt("ret") == 0) {
				// 验证成功处理
				if (!json.isNull("data")) {

					JSONObject user = json.getJSONObject("data");
					if (!user.isNull("name")) {
						account.setName(user.getString("name"));
					}
					if (!user.isNull("head")) {
						account.setHead(user.getString("head"));
					}
					if (!user.isNull("isvip")) {
						account.setIsvip(user.getString("isvip"));
					}
					if (!user.isNull("sex")) {
						account.setSex(user.getString("sex"));
					}
					if (!user.isNull("fansnum")) {
						account.setFansnum(user.getString("fansnum"));
					}
					if (!user.isNull("idolnum")) {
						account.setIdolnum(user.getString("idolnum"));
					}
					if (!user.isNull("tweetnum")) {
						account.setTweetnum(user.getString("tweetnum"));
					}
					if (!user.isNull("nick")) {
						account.setNick(user.getString("nick"));
					}
				}
			}
		}
		return account;

	}

}
