/*
 * Static helpers used across the app: version comparison, mobile number classification and
 * validation, error-message selection, installed-package and OS checks, unit conversion, small
 * preference reads, a progress dialog, keyboard hiding, a SIM prefix check and random string
 * generation. isValidPhone builds on checkMoblie and also depends on AppManager.isDianXin(). The
 * Flyme check reads a hidden system property through reflection in getSystemProperty.
 */
package com.ixvitro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.OrderState;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class Util {

	public static final int TIME_UP = 3001;

	/**
	 * 版本号比较
	 * 
	 * @param versionName1
	 *            本地的versionName
	 * @param versionName2
	 *            升级的versionName
	 * @return 是否需要升级
	 */
	public static boolean UpdateVersonName(String versionName1,
			String versionName2) {
		// A null argument or a non-numeric segment throws inside the try, and the method then
		// returns false. A malformed version therefore never reports that an upgrade is needed.
		try {
			String[] oldVersionToken = versionName1.split("\\.");
			String[] newVersionToken = versionName2.split("\\.");
			// Segments are compared in order; a missing segment counts as 0, e.g. "2.0" to
			// "1.0.1" returns false.
			int len = Math.max(oldVersionToken.length, newVersionToken.length);
			for (int i = 0; i < len; ++i) {
				int oV = i < oldVersionToken.length ? Integer.parseInt(oldVersionToken[i]) : 0;
				int nV = i < newVersionToken.length ? Integer.parseInt(newVersionToken[i]) : 0;
				if (oV < nV) {
					return true;
				} else if (oV > nV) {
					return false;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 验证手机格式，按号段返回 1、2、3，不匹配返回 -1
	 */
	public static int checkMoblie(String mobiles) {
		// The result stays -1 for null, empty or unmatched input.
		int result = -1;
		if (!TextUtils.isEmpty(mobiles)) {
			Pattern p1 = Pattern
					.compile("^((13[4-9])|147|(15[0|1|2|7|8|9])|178|(18[2|3|4|7|8]))\\d{8}$");
			Pattern p2 = Pattern
					.compile("^((13[0-2])|145|(15[5|6])|176|(18[5|6]))\\d{8}$");
			Pattern p3 = Pattern
					.compile("^(133|153|173|177|(18[0|1|9]))\\d{8}$");

			// The patterns are tried in order, and the first match wins. Each accepts 11 digits: a
			// three-digit prefix followed by eight digits. For example, "13400000000" matches p1
			// and returns 1, while "13000000000" fails p1, matches p2 and returns 2.
			if (p1.matcher(mobiles).matches()) {
				result = 1;
			} else if (p2.matcher(mobiles).matches()) {
				result = 2;
			} else if (p3.matcher(mobiles).matches()) {
				result = 3;
			}
		}
		return result;
	}

	public static boolean isValidPhone(String phone) {
		int mobileTag = Util.checkMoblie(phone);
		// When AppManager.isDianXin() is true, only category 3 counts as valid. Otherwise any of
		// 1, 2 or 3 is accepted.
		if (AppManager.isDianXin()) {
			return mobileTag == 3;
		} else {
			if (mobileTag == 3 || mobileTag == 2 || mobileTag == 1)
				return true;
		}

		return false;
	}

	public static String errorPrompt(BaseModel results) {

		String msg = results.getMsg();

		int res = results.getCode();
		// For an OrderState, its getRes() code replaces getCode() when choosing a fallback
		// message.
		if (results instanceof OrderState) {
			OrderState os = (OrderState) results;
			res = os.getRes();
		}
		// A non-empty server message always takes priority over the code.
		if (!TextUtils.isEmpty(msg)) {
			return msg;
		}
		// Only code 2007 maps to a fixed message. For any other code the original msg is returned,
		// which may be empty or null.
		switch (res) {
		case 2007:
			msg = "号码归属与运营商版本不符";
			break;

		default:
			break;
		}

		return msg;

	}

	/**
	 * 判断是否安装了微信
	 *
	 * @param context
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				// Matching is exact on the package name, so a single linear scan over all
				// installed packages decides the result.
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 *
	 * @param context
	 * @param dpValue
	 * @return 像素值
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getCoprinfoId(Context ctx) {
		return ctx.getSharedPreferences("RINGINFO", Context.MODE_PRIVATE)
				.getString("ringId", "");
	}

	public static boolean isYXSCoprinfo(Context ctx) {
		return ctx.getSharedPreferences("RINGINFO", Context.MODE_PRIVATE)
				.getInt("ringType", 22) > 100;
	}

	/**
	 * 判断当前设备是否为魅族FlymeUI
	 */
	public static boolean isMeizuFlymeOS() {
		/** 获取FlymeOS系统版本 */
		String displayId = getSystemProperty("ro.build.display.id", "");
		/** 判断是否是FlymeOS */
		return !TextUtils.isEmpty(displayId)
				&& (displayId.contains("flyme") || displayId.toLowerCase()
				.contains("flyme"));

	}

	@SuppressLint("PrivateApi")
	private static String getSystemProperty(String key, String defaultValue) {
		// On any reflection failure this returns null rather than defaultValue. isMeizuFlymeOS
		// copes with that because TextUtils.isEmpty accepts null.
		String value = null;
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method get = clz.getMethod("get", String.class, String.class);
			// The hidden SystemProperties.get(key, default) is static, so the receiver passed to
			// invoke is ignored.
			value = (String) get.invoke(clz, key, defaultValue);
		} catch (ClassNotFoundException e) {
			LogUtil.e("SystemUtil=================>" + e.getMessage());
		} catch (NoSuchMethodException e) {
			LogUtil.e("SystemUtil=================>" + e.getMessage());
		} catch (IllegalAccessException e) {
			LogUtil.e("SystemUtil=================>" + e.getMessage());
		} catch (IllegalArgumentException e) {
			LogUtil.e("SystemUtil=================>" + e.getMessage());
		} catch (InvocationTargetException e) {
			LogUtil.e("SystemUtil=================>" + e.getMessage());
		}
		return value;

	}

	public static void showProgressDialog(Context context, String msgStr,
			boolean isCancel) {

		// The dialog is indeterminate and shown immediately. isCancel decides whether the back key
		// can dismiss it.
		ProgressDialog pd = new ProgressDialog(context);
		pd.setIndeterminate(true);
		pd.setCancelable(isCancel);
		pd.setMessage(msgStr);
		pd.show();
	}

	public static void hideSoftInput(Context context) {
		// Only an Activity has a focused view to take the window token from. For other contexts,
		// or when nothing has focus, nothing happens.
		if (context instanceof Activity) {
			InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v =((Activity) context).getCurrentFocus();
			if(v!=null){
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static boolean isCNM_SIM_CARD(Context context) {
		String subScriberId = RingManager.getSim(context);
		if (subScriberId != null) {

			// Only these three prefixes return true. Every other subscriber id, including null,
			// returns false.
			if (subScriberId.startsWith("46000")
					|| subScriberId.startsWith("46002")
					|| subScriberId.startsWith("46007")) {
				return true;
			} else if (subScriberId.startsWith("46001")) {
				return false;
			} else if (subScriberId.startsWith("46003")) {
				return false;
			}
		}
		return false;
	}

	public static final String randomString(int length) {
		// A length below 1 returns null rather than an empty string.
		if (length < 1) {
			return null;
		}
		Random randGen = new Random();
		char[] numbersAndLetters = ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
				.toCharArray();
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			// Each character comes from the digit-and-letter table, indexed by nextInt(35), which
			// gives an index from 0 to 34.
			randBuffer[i] = numbersAndLetters[randGen.nextInt(35)];
		}

		return new String(randBuffer);
	}

}
