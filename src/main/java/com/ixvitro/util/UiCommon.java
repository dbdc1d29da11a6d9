/*
 * Holds process-wide UI state in the single enum constant INSTANCE and provides static and
 * instance helpers for screen units, connectivity, storage and navigation. The state covers a
 * limit config that is cached in memory and persisted to the "config" preferences, plus a
 * read-number list, user data, pay type, user id and the current Activity. A family of
 * showActivity overloads builds Intents with extras under the keys "info", "list", "string" and
 * "type" and starts them. Overloads that wait for a result cast the Context to Activity, so
 * callers must pass an Activity there. The recording and ring-detail helpers near the end all
 * funnel into showActivity(Context, Intent, int).
 */
package com.ixvitro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torvira.api.RingFunctions;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.UserDateInfo;
import com.torvira.api.bean.UserLimitConfig;
import com.ixvitro.activities.RecordActivity;
import com.ixvitro.activities.RingDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;

public enum UiCommon {
	/**
	 * An enum with one constant gives a single instance per class loader, created on first use.
	 * Its mutable fields are shared by every caller.
	 */
	INSTANCE; // 单例

	public static final String UniqAppid = "2@@XX";

	public static final int UpdateContact = 0x6001;

	public static final String SETMSGRING_SUCC = "setMsgRing_Succ";

	public static final String SETCOLORING_SUCC = "setColorRing_Succ";
	public static final String SETRINETONE_SUCC = "setRingtoneSucc";
	public static final String LAST_UPDATE_TIME = "lastUpdatetime";

	public static final String Static91Code = "";
	public static final String Static91Type = "3";

	public static final String APK_FILE_NAME_PREFIX = "IxviTro";
	// 获取系统各项大小的信息
	public static final int GET_CACHESIZE = 0x04;

	// 提示用户更新msg
	public static final int UPDATA_MSGINFO = 0x02;
	// 更新apk
	public static final int UPDATA_APK = 0x03;

	// 更新user信息
	public static final int UPDATE_USERDATE = 0x05;

	/**
	 * In-memory copy of the limit config. While it is null, getUserLimitConfig tries to restore it
	 * from preferences.
	 */
	private UserLimitConfig userLimitConfig;

	// 验证SD卡是否存在
	public static boolean checkSdCardIsExit() {
		// A read-only mount reports a different state string, so this returns true only for a
		// fully mounted, writable external storage.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * These are non-static inner classes holding only compile-time int constants. Callers read
	 * them as UiCommon.LoginType.QQ and never need an instance.
	 */
	public class LoginType {
		/**
		 * 九天账号授权登陆
		 */
		public static final int NSKY = 1;
		/**
		 * 新浪微博授权登陆
		 */
		public static final int SINA = 2;
		/**
		 * qq 授权登陆
		 */
		public static final int QQ = 3;

	}

	public class RegisterType {
		/**
		 * 非自动登陆
		 */
		public static final int NO_AUTO = 0;
		/**
		 * 自动登陆
		 */
		public static final int AUTO = 1;
	}

	/**
	 * 保存 userLimitConfig，并写入 SharedPreferences。
	 * 
	 * @param kyLimitConfig
	 *            kyLimitConfig
	 */
	public void setUserLimitConfig(Context ctx, UserLimitConfig kyLimitConfig) {
		// The JSON text is written before the field is set. A later process can therefore rebuild
		// the config in getUserLimitConfig even though the field starts out null. A null
		// kyLimitConfig throws here and leaves the field unchanged.
		ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("json", kyLimitConfig.getJson()).commit();
		this.userLimitConfig = kyLimitConfig;
	}

	/**
	 * userLimitConfig，为空时从 SharedPreferences 读取。
	 * 
	 * @return userLimitConfig
	 */
	public UserLimitConfig getUserLimitConfig(Context ctx) {
		// The field is loaded only once per process. After that, preferences are not read again
		// until the field is replaced through setUserLimitConfig.
		if (userLimitConfig == null) {
			String json = ctx.getSharedPreferences("config",
					Context.MODE_PRIVATE).getString("json", null);
			// When no JSON is stored, the field stays null and null is returned, so callers must
			// handle a missing config.
			if (!TextUtils.isEmpty(json))
				userLimitConfig = RingFunctions
						.getUserLimitConfig(Caller.ConventStrToJson(json, "",
								false));
		}
		return userLimitConfig;
	}

	/**
	 * The getter hands out this same list object, so additions made by one caller are visible to
	 * all others.
	 */
	private ArrayList<Integer> readedNums = new ArrayList<Integer>();

	/**
	 * readedNums。
	 * 
	 * @return readedNums
	 */
	public ArrayList<Integer> getReadedNums() {
		return readedNums;
	}

	/**
	 * readedNums。
	 * 
	 * @param readedNums
	 *            readedNums
	 */
	public void setReadedNums(ArrayList<Integer> readedNums) {
		this.readedNums = readedNums;
	}

	/**
	 * Fills a new DisplayMetrics from the default display of the given Activity's window.
	 */
	public static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm;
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
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// density 2.0 and 10.3dp give 20.6 + 0.5 = 21.1, which truncates to 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 将指定单位的尺寸转换为像素值
	 *
	 * @param context
	 *            为空时使用系统资源
	 * @param unit
	 *            TypedValue 中的单位, 如 TypedValue.COMPLEX_UNIT_DIP
	 * @param value
	 *            该单位下的数值
	 * @return 像素值
	 */
	public float getRawSize(Context context, int unit, float value) {
		Resources res;
		if (context == null) {
			res = Resources.getSystem();
		} else {
			res = context.getResources();
		}
		// Example: unit COMPLEX_UNIT_DIP, value 10 and density 3.0 give 30.0. The result is a
		// float and is not rounded, unlike dip2px.
		return TypedValue
				.applyDimension(unit, value, res.getDisplayMetrics());
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 *
	 * @param context
	 * @param pxValue
	 * @return dp 值
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 31px at density 1.5 gives 20.67 + 0.5 = 21.17, which truncates to 21dp.
		return (int) (pxValue / scale + 0.5f);
	}

	// 检测网络是否开起,如果开起会返回true,否则false
	public boolean checkNetIsConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean isNetValid = false;
		// A null active network means none is available. Otherwise the result is true only when
		// the state is exactly CONNECTED, so a connecting network counts as offline.
		if (info != null) {
			isNetValid = (info.getState() == NetworkInfo.State.CONNECTED);
		}
		if (!isNetValid) {

			return false;
		}
		return true;
	}

	/**
	 * 页面跳转
	 * 
	 * @param context
	 * @param intent
	 */
	public void showActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * 页面跳转
	 * 
	 * @param context
	 * @param intent
	 * @param requestCode
	 */
	public void showActivity(Context context, Intent intent, int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 页面跳转
	 * 
	 * @param context
	 * @param clzss
	 */
	public void showActivity(Context context, Class<?> clzss) {
		Intent intent = new Intent(context, clzss);
		// setFlags replaces any flags on the new Intent rather than adding to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		context.startActivity(intent);
	}

	/**
	 * 以空的 RingInfo 跳转并等待结果
	 * 
	 * @param context
	 * @param cls
	 * @param requestCode
	 */
	public void showActivity(Context context, Class<?> cls, int requestCode) {
		// Delegates to the four-argument overload chosen for a RingInfo plus an int request code.
		showActivity(context, cls, new Ring.RingInfo(), requestCode);
	}

	/**
	 * 页面跳转
	 * 
	 * @param context
	 * @param cls
	 * @param intent
	 * @param requestCode
	 */
	public void showActivity(Context context, Class<?> cls, Intent intent,
			int requestCode) {
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 页面跳转
	 * 
	 * @param context
	 * @param cls
	 * @param key
	 * @param value
	 */
	public void showActivity(Context context, Class<?> cls, String key,
			String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转
	 *
	 * @param context
	 * @param cls
	 * @param key
	 * @param value
	 */
	public void showActivity(Context context, Class<?> cls, String key, int value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转
	 *
	 * @param context
	 * @param cls
	 * @param info
	 */
	public void showActivity(Context context, Class<?> cls, Serializable info) {
		Intent intent = new Intent(context, cls);
        // Both this overload and the RingInfo-plus-list one set FLAG_ACTIVITY_BROUGHT_TO_FRONT and
        // put the payload under "info". The target screen reads that key.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("info", info);
		context.startActivity(intent);
	}

	/**
	 * 携带铃声信息和列表跳转
	 * 
	 * @param context
	 * @param cls
	 * @param ringInfo
	 * @param list
	 */
	public void showActivity(Context context, Class<?> cls, Ring.RingInfo ringInfo,
			Serializable list) {
		Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("info", ringInfo);
		// The list travels as a second extra beside "info", so the target receives both the
		// selected ring and its list.
		intent.putExtra("list", list);
		context.startActivity(intent);
	}

	/**
	 * 携带可选的 info 跳转并等待结果
	 * 
	 * @param context
	 * @param cls
	 * @param info
	 * @param requestCode
	 */
	public void showActivity(Context context, Class<?> cls, Serializable info,
			int requestCode) {
		Intent intent = new Intent(context, cls);
		// A null info adds no "info" extra, and the target then reads its absence. Unlike the
		// non-result overloads, no flags are set here.
		if (info != null) {
			intent.putExtra("info", info);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public UserDateInfo getmUserDataInfo() {
		return mUserDataInfo;
	}

	/**
	 * currActivity。
	 *
	 * @param activity
	 *            currActivity
	 */
	public void setCurrActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * currActivity。
	 *
	 * @return currActivity
	 */
	public Activity getCurrActivity() {
		return activity;
	}

	/**
	 * Set and read through setmUserDataInfo and getmUserDataInfo. It stays null until first set.
	 */
	private UserDateInfo mUserDataInfo;

	public void setmUserDataInfo(UserDateInfo userDataInfo) {
		this.mUserDataInfo = userDataInfo;
	}

	/**
	 * 支付方式标识
	 */
	private String Paytypes;

	/**
	 * Paytypes。
	 * 
	 * @param paytypes
	 *            paytypes
	 */
	public void setPaytypes(String paytypes) {
		Paytypes = paytypes;
	}

	/**
	 * Paytypes。
	 * 
	 * @return Paytypes
	 */
	public String getPaytypes() {
		return Paytypes;
	}

	/**
	 * 用户唯一标识
	 */
	private String PUID;

	/**
	 * PUID。
	 * 
	 * @return PUID
	 */
	public String getPUID() {
		return PUID;
	}

	/**
	 * PUID。
	 * 
	 * @param pUID
	 *            pUID
	 */
	public void setPUID(String pUID) {
		PUID = pUID;
	}

	public void showPersonalityRecordingActivity(Context context,
			Lines.LinesInfo linesInfo) {
		// Each shorter overload fills defaults and delegates to the five-argument version:
		// isSelect 0, address null and requestCode 0.
		showPersonalityRecordingActivity(context, linesInfo, 0);
	}

	public void showPersonalityRecordingActivity(Context context,
			Lines.LinesInfo linesInfo, int isSelect) {
		showPersonalityRecordingActivity(context, linesInfo, null, isSelect, 0);
	}

	public void showPersonalityRecordingActivity(Context context,
			Lines.LinesInfo linesInfo, int isSelect, int requestCode) {
		showPersonalityRecordingActivity(context, linesInfo, null, isSelect,
				requestCode);
	}

	public void showPersonalityRecordingActivity(Context context,
			Lines.LinesInfo linesInfo, String address, int isSelect) {
		showPersonalityRecordingActivity(context, linesInfo, address, isSelect,
				0);
	}

	public void showPersonalityRecordingActivity(Context context,
			Lines.LinesInfo linesInfo, String address, int isSelect, int requestCode) {
		// The extras use fixed keys: "info" for the lines object, "string" for the address
		// (possibly null) and "type" for isSelect. RecordActivity must read these same keys.
		Intent intent = new Intent(context, RecordActivity.class);
		intent.putExtra("info", linesInfo);
		intent.putExtra("string", address);
		intent.putExtra("type", isSelect);
		// This route uses startActivityForResult with a cast, so context must be an Activity. A
		// requestCode of 0 still returns a result, because Android only skips results for negative
		// codes.
		UiCommon.INSTANCE.showActivity(context, intent, requestCode);
	}

	public void showRingDetailActivity(Context context, Part.PartInfo partInfo,
			int selectIndex) {
		Intent intent = new Intent(context, RingDetailActivity.class);
		intent.putExtra("info", partInfo);
		// selectIndex becomes the request code, and the caller sees it again in onActivityResult.
		// Here too, context must be an Activity.
		UiCommon.INSTANCE.showActivity(context, intent, selectIndex);
	}

	/**
	 * Set by setCurrActivity and read by getCurrActivity. The reference is held until it is
	 * replaced.
	 */
	private Activity activity;
}
