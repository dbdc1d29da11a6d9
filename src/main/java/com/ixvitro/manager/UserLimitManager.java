/*
 * Counts a user's set operations and decides whether a new one is blocked by limit rules from the
 * user limit config. Counters live in the private "config" SharedPreferences as
 * "firstTimeMillis,count" strings, keyed by operation type plus the user's istruemobile flag.
 * addCountToLimit bumps these counters, and limit runs the config items through limitResult,
 * limitResultFor and limitRsultSwitch. The result is stored as the matched item in a static map
 * and as a prompt in a static text field. isLimit and getLimitText only reflect the most recent
 * limit call.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvira.api.bean.User;
import com.torvira.api.bean.UserLimitConfig;
import com.torvira.api.bean.UserLimitConfigItem;
import com.ixvitro.util.UiCommon;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserLimitManager {
	public final static String JSON = "json";
	public final static String CONFIG = "config";
	// 设置彩铃的时候如果不可以设置 ，提示信息
	private static String mLimitText;
	/**
	 * Maps an operation type to the config item that blocked it. A null value means not blocked;
	 * limit clears the entries for the checked type and SET before each evaluation.
	 */
	private static HashMap<Integer, UserLimitConfigItem> mUserLimitMap = new HashMap<Integer, UserLimitConfigItem>();

	public static class Type {

		public static final int SET = 7;

		public static final int SET_CALL = 8;

		public static final int SET_CRBT = 9;

		public static final int SET_MSG = 10;

	}

	private static class SType {

		public static final int DAY = 1;

		public static final int COUNT = 2;

		public static final int DAY_COUNT = 3;

		public static final int MONTH_COUNT = 4;

	}

	private static final String S = "s";

	private static final String S_CALL = "s_call";

	private static final String S_CRBT = "s_crbt";

	/**
	 * 限制设置数值增加
	 * 
	 * @param context
	 */
	public static void addCountToLimit(Context context, int type) {
		String str = "0";
		long lTime = 0L;
		int iCount = 0;
		// The context must be an Activity or this cast throws. An existing value keeps its first
		// time and only the count grows, e.g. "5000,2" becomes "5000,3"; a missing value starts at
		// now with count 1.
		SharedPreferences sh = ((Activity) context).getSharedPreferences(
				CONFIG, Context.MODE_PRIVATE);
		String key = getKey(type);
		str = sh.getString(key, null);
		if (!TextUtils.isEmpty(str)) {
			lTime = Long.valueOf(str.split(",")[0]);

			iCount = Integer.valueOf(str.split(",")[1]);

			sh.edit().putString(key, lTime + "," + (iCount + 1)).commit();
		} else {
			Date date = new Date();
			sh.edit().putString(key, date.getTime() + "," + 1).commit();
		}
		// The SET counter is bumped on every call as well, so SET rules see the total of all
		// operation types.
		key = getKey(Type.SET);

		str = sh.getString(key, null);
		if (!TextUtils.isEmpty(str)) {
			lTime = Long.valueOf(str.split(",")[0]);

			iCount = Integer.valueOf(str.split(",")[1]);

			sh.edit().putString(key, lTime + "," + (iCount + 1)).commit();
		} else {
			Date date = new Date();
			sh.edit().putString(key, date.getTime() + "," + 1).commit();
		}
	}

	/**
	 * 获取key
	 * 
	 * @param type
	 * @return
	 */
	private static String getKey(int type) {
		String str = "";
		switch (type) {
		case Type.SET_CALL:
			str = "s_call";
			break;
		case Type.SET_CRBT:
			str = "s_crbt";
			break;
		case Type.SET:
			str = "s";
			break;
		}
		// Each key ends with the user's istruemobile flag, so counts for true and false are kept
		// apart.
		return str + UserManager.getUser(null).getIstruemobile();
	}

	/**
	 * 获取最大限制，用于提示语
	 * 
	 * @param parentType
	 * @param childType
	 * @return
	 */
	public static int getLimitNum(Context context, int parentType,int childType) {
		// Returns ulc_num of the first item whose type matches and whose operating value is
		// childType or one less, so childType 2 matches operating 1 or 2. Returns 0 when there is
		// no config or no match.
		UserLimitConfig limitConfig = UiCommon.INSTANCE.getUserLimitConfig(context);
		if (limitConfig != null && limitConfig.getLimitItems() != null) {
			for (UserLimitConfigItem limitItem : limitConfig.getLimitItems()) {
				if (limitItem.getUlc_type() == parentType
						&& (limitItem.getUlcoperating() == childType
								|| limitItem.getUlcoperating() == childType -1)) {
					return limitItem.getUlc_num();
				}
			}
		}
		return 0;
	}


	public static String getLimitText() {
		// Hands out the pending prompt once and clears it; before any limit call this is null.
		String str = mLimitText;
		mLimitText = "";
		return str;
	}

	public static HashMap<Integer, UserLimitConfigItem> getUserLimitMap() {
		return mUserLimitMap;
	}

	public static boolean isLimit(Context context, int type) {
		return UserLimitManager.getUserLimitMap().get(type) != null
				|| UserLimitManager.getUserLimitMap().get(Type.SET) != null;
	}

	/**
	 * 判断是否已超出限制
	 * 
	 * @param type
	 * @return
	 */
	public static boolean limit(Context context, int type) {

		String result = "";

		User user = UserManager.getUser(context);
		// Resetting first stops stale results from surviving, and gives limitResultFor a null
		// baseline when it picks the largest exceeded item.
		getUserLimitMap().put(type, null);
		getUserLimitMap().put(Type.SET, null);

		// With no user the operation is blocked, with an empty prompt.
		if (user == null) {
			mLimitText = result;
			return true;
		}
      
		// Pay-interim users are never limited, whatever the other checks would say.
		if (OrderManager.isPayInterim(user)) {
			return false;
		}

		// 本机或本机预订了 才进行判断
		if (user.getIstruemobile()) {
			if (OrderManager.isNoPay(user)) {
				UserLimitConfig userLimitConfig = UiCommon.INSTANCE
						.getUserLimitConfig(context);

				if ((userLimitConfig != null)
						&& (userLimitConfig.getLimitItems() != null)) {
					result = limitResult(context, user, userLimitConfig, type);
					// An empty result means no rule was exceeded. A missing config, or a user who
					// is neither no-pay nor past-due, falls through to return true with an empty
					// prompt.
					if (TextUtils.isEmpty(result)) {
						return false;
					}
				}
			} else if (OrderManager.isPastDue(user)) {
				result = context.getString(R.string.past_due_prompt);
				// Placeholder items make isLimit report true for this type and for SET.
				getUserLimitMap().put(type, new UserLimitConfigItem());
				getUserLimitMap().put(Type.SET, new UserLimitConfigItem());
			}
		}
		mLimitText = result;
		return true;
	}

	/**
	 * 获取最终限制结果，先判断指定类型，无结果时再判断SET
	 * 
	 * @param context
	 * @param user
	 * @param userLimitConfig
	 * @param type
	 * @return
	 */
	private final static String limitResult(Context context, User user,
			UserLimitConfig userLimitConfig, int type) {
		ArrayList<UserLimitConfigItem> userLimitConfigItems = userLimitConfig
				.getLimitItems();
		// SET rules are only checked when no rule for the specific type is exceeded.
		String result = limitResultFor(context, user, userLimitConfigItems,
				type);
		if (TextUtils.isEmpty(result)) {
			result = limitResultFor(context, user, userLimitConfigItems,
					Type.SET);
		}
		return result;
	}

	/**
	 * 获取指定类型的限制结果，取已超出限制中限制数最大的一项
	 * 
	 * @param context
	 * @param user
	 * @param userLimitConfigItems
	 * @return
	 */
	private final static String limitResultFor(Context context, User user,
			List<UserLimitConfigItem> userLimitConfigItems, int parenType) {

		String result = null;
		// 这个数值是用来判断是当前限制是DAY的还是COUNT的指标
		SharedPreferences sh = ((Activity) context).getSharedPreferences(
				CONFIG, Context.MODE_PRIVATE);
		for (UserLimitConfigItem userLimitConfigItem : userLimitConfigItems) {
			// For true-mobile users, items whose operating value is 1 or 2 are skipped.
			if (userLimitConfigItem.getUlc_type() == parenType
					&& (!user.getIstruemobile() || (userLimitConfigItem
							.getUlcoperating() != 1 && userLimitConfigItem
							.getUlcoperating() != 2))) {
				UserLimitConfigItem item1 = getUserLimitMap().get(parenType);

				String temp = limitRsultSwitch(context, parenType,
						userLimitConfigItem, sh);
				if (!TextUtils.isEmpty(temp)) {
					// Among exceeded items, the one with the largest ulc_num wins. For example, if
					// items with 3 and 5 are both exceeded, the message from 5 is kept.
					if (item1 == null
							|| item1.getUlc_num() < userLimitConfigItem
									.getUlc_num()) {
						getUserLimitMap().put(parenType, userLimitConfigItem);
						result = temp;
					}
				}

			}
		}

		return result;
	}

	/**
	 * 判断是否限制，并返回最终信息
	 * 
	 * @param context
	 * @param userLimitType
	 * @param userLimitConfigItem
	 * @param sh
	 * @return
	 */
	private static String limitRsultSwitch(Context context, int userLimitType,
			UserLimitConfigItem userLimitConfigItem, SharedPreferences sh) {
		String result = "";
		String temp = "";
		// A limit of -1 disables the rule.
		if (userLimitConfigItem == null
				|| userLimitConfigItem.getUlc_num() == -1) {
			return result;
		}
		String str = "";

		long lTime = 0L;

		int iCount = 0;

		String key = getKey(userLimitType);

		str = sh.getString(key, null);
		// With no stored counter, the time and count stay 0.
		if (!TextUtils.isEmpty(str)) {
			lTime = Long.valueOf(str.split(",")[0]);

			iCount = Integer.valueOf(str.split(",")[1]);
		}

		switch (userLimitConfigItem.getUlc_stype()) {
		case SType.DAY:// 判断距首次设置的天数是否超出限制
			if (lTime != 0) {
				Date date = new Date();
				// Counts whole elapsed days, so 3.5 days gives 3. With ulc_num 3 the user is
				// blocked from day 4, and iCount becomes the limit so the placeholder shows it.
				int day = (int) ((date.getTime() - lTime) / (24L * 60 * 60 * 1000));
				iCount = userLimitConfigItem.getUlc_num();
				if (day > iCount) {
					temp = iCount + context.getString(R.string.day);
				}
			}
			break;
		case SType.COUNT:// 判断彩铃在一定的次数内有效,是否已经用完
			if (iCount >= userLimitConfigItem.getUlc_num()) {
				temp = String.valueOf(userLimitConfigItem.getUlc_num());
			}
			break;
		case SType.DAY_COUNT:
			// Compares month and day of month only, not year. Since && binds tighter than ||, a
			// missing record (lTime 0) also takes the counting branch. A different day stores now
			// with count 0 and does not block this time.
			if (new Date().getMonth() == new Date(lTime).getMonth()
					&& new Date().getDate() == new Date(lTime).getDate()
					|| lTime == 0) {
				// 一天内指定的次数
				if (iCount >= userLimitConfigItem.getUlc_num()) {
					temp = String.valueOf(iCount);
				}
			} else {
				// 置零
				Date date = new Date();
				sh.edit().putString(key, date.getTime() + "," + 0).commit();
			}
			break;
		case SType.MONTH_COUNT:

			// A change of month with an existing record resets the counter, without blocking.
			if (new Date().getMonth() != new Date(lTime).getMonth()
					&& lTime != 0) {
				// 置零
				Date date = new Date();
				sh.edit().putString(key, date.getTime() + "," + 0).commit();
			} else {
				if (iCount >= userLimitConfigItem.getUlc_num()) {
					temp = String.valueOf(iCount);
				}
			}
			break;
		}
		if (!TextUtils.isEmpty(temp)) {
			String error = "";

			// The message code depends on the type; SET and other types pass an empty code. If no
			// text comes back, the rule counts as not exceeded in limitResultFor.
			if (userLimitType == Type.SET_CALL) {
				error = "00210";
			} else if (userLimitType == Type.SET_MSG) {
				error = "00230";
			} else if (userLimitType == Type.SET_CRBT) {
				error = "00220";
			}
			result = OrderManager.getInformation(context, error);
			if (!TextUtils.isEmpty(result)) {
				// Both placeholders get iCount: the day limit for DAY rules, otherwise the stored
				// count.
				result = result.replace("%@$limitnum2%@$", String.valueOf(iCount))
						.replace("%@$limitnum6%@$", String.valueOf(iCount));
			}

		} else {
			result = null;
		}
		return result;
	}

}
