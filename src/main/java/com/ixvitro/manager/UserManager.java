/*
 * Holds the logged-in user and the data fetched around login as static state that the whole app
 * shares, and it drives login and profile updates. The userAutoLogin overloads run the login task
 * through AsyncTaskManager. The ActivityListener variant sets isLogin while the login runs, and on
 * success it chains the check-in task, a phone lookup for unverified numbers and a market query.
 * The getters for user, check-in, ring info and ring state show a retry-login dialog when their
 * value is still missing, the context is an Activity and no login is running. Profile updates copy
 * their arguments into static fields, and a worker thread then reads them, replaces the user on
 * success and posts UPDATE_SUCC or UPDATE_FAIL to the handler.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.torvira.api.bean.Checkin;
import com.torvira.api.bean.CrbtSpinfo;
import com.torvira.api.bean.CrbtState;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.OrderBranche;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.ixvitro.manager.AsyncTaskManager.AsyncTaskListener;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.CryptoUtil;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理用户相关的逻辑
 */
public class UserManager {
	/**
	 * 更新的类型 1是更新头像
	 */
	public static final int UPDATE_ICON = 1;
	// 代表更改昵称
	public static final int UPDATE_NICKNANE = 2;

	/**
	 * Set by both setUserInfo and UpdateUserInfo, so whichever of them ran last receives the
	 * result message.
	 */
	private static Handler mHandler; // 更新结果的处理器
	// 是否正在登录
	public static boolean isLogin = false;
	public static final int UPDATE = 78 ;
	/**
	 * 更新用户信息成功
	 */
	public static final int UPDATE_SUCC = 7;
	/**
	 * 更新用户信息失败
	 */
	public static final int UPDATE_FAIL = 8 ;
	/**
	 * Chooses the branch in UpdateUserIcon and is sent back as the message obj so the handler
	 * knows which update finished; -1 matches no case, so nothing is sent and the result is
	 * UPDATE_FAIL.
	 */
	private static int mUpdateType = -1;
	/**
	 * 当前用户
	 */
	private static User mUser;
	/**
	 * 签到信息
	 */
	static Checkin mCheckin;
	/**
	 * 精彩彩铃得到的信息
	 */
	private static CrbtSpinfo mSpinfo;
	/**
	 * 用户的彩铃状态
	 */
	private static CrbtState mCrbtState;
	/**
	 * 支付方式和活动支付方式
	 */
	private static int mPayType;
	/**
	 * 订单回复码(申请开通彩铃)
	 */
	private static OrderBranche mOrderBranche;
	/**
	 * 订单回复码
	 */
	private static OrderState mOrderState;
	// 用户昵称
	private static String nickName;
	/**
	 * 提货码信息
	 */
	private static GoodsInfo mGoodsInfo;

	public static GoodsInfo getGoodsInfo() {
		return mGoodsInfo;
	}

	public static void setGoodsInfo(GoodsInfo mGoodsInfo) {
		UserManager.mGoodsInfo = mGoodsInfo;
	}

	/**
	 * Parts of the fallback URL in getWOCenterUrl, joined as PATH + PORT + "/" + CHANNEL + "?u="
	 * followed by the encrypted mobile.
	 */
	private static final String CHANNEL = "9sky";
	
	private static final String PORT = "/login/PhoneMobileController";
	private static final String PATH = "http://auth.17wo.cn";
	

	public static boolean bingIsSucc;

	/**
	 * 本地号码是否已认证的存储键
	 */
	private static String LocIsTrueMobile = "LocIsTrueMobile";
	private static String LocMobileNumber = "LocMobileNumber";

	/**
	 * Prefers the greeting from the ring info; a missing info object or a missing greeting falls
	 * back to the string resource.
	 */
	public static String getGreet(Context mContext) {
		if(null != mSpinfo && null != mSpinfo.getGreet()){
			return mSpinfo.getGreet();
		}else{
			return mContext.getString(R.string.traffic_title);
		}
		
	}
	/**
	 * Uses the special-menu entry keyed 2: no info or no map gives null, no entry gives the "more"
	 * string resource, and an entry with a null value also gives null. Passing null to
	 * getCrbtSpinfo means no retry dialog can open from here.
	 */
	public static String getWOCenterValue(Context mContext){
		CrbtSpinfo spinfo =  getCrbtSpinfo(null);
		if(null == spinfo || null == spinfo.getSpecialmenuMap())
		{
			return null;
		}else
		{
			if(null == spinfo.getSpecialmenuMap().get(2)){
				return mContext.getString(R.string.More_wo);
			}
			if(null != spinfo.getSpecialmenuMap().get(2).value){
				return spinfo.getSpecialmenuMap().get(2).value;
			}
		}
		return null ;
	}
	public static String getWOCenterUrl(Context mContext){
		String str = "mobile=" + getUserMobile(mContext);
		CryptoUtil cu = new CryptoUtil();
		String out = cu.getEncString(str);
		String field = PATH + PORT + "/" + CHANNEL + "?u=" + out;
		CrbtSpinfo spinfo =  getCrbtSpinfo(null);
		if(null == spinfo || null == spinfo.getSpecialmenuMap() || null == spinfo.getSpecialmenuMap().get(2)
				|| null == spinfo.getSpecialmenuMap().get(2).url)
		{
			return field ;
		}else
		{
			return "http://"+spinfo.getSpecialmenuMap().get(2).url ;
		}
	}
	/**
	 * A missing ring info prompts login only when there is no user or the user's number is
	 * verified; an unverified user just gets null.
	 */
	public static CrbtSpinfo getCrbtSpinfo(Context mContext) {
		if (mSpinfo == null) {
			if (mUser == null || mUser.getIstruemobile()) {
				retryLoginDialog(mContext);
			}
		}
		return mSpinfo;
	}

	/**
	 * Follows the same rule as getCrbtSpinfo, applied to the ring state.
	 */
	public static CrbtState getCrbtState(Context mContext) {
		if (mCrbtState == null) {
			if (mUser == null || mUser.getIstruemobile()) {
				retryLoginDialog(mContext);
			}
		}
		return mCrbtState;
	}

	public static int getPayType() {
		return mPayType;
	}

	public static OrderBranche getOrderBranche() {
		return mOrderBranche;
	}

	/**
	 * 获取用户登录信息
	 * 
	 * @return
	 */
	public static User getUser(Context mContext) {
		// A null context returns the cached user, which may be null, without any dialog;
		// getUser(null) is how internal code reads the user silently.
		if (mUser == null && mContext != null) {
			retryLoginDialog(mContext);
		}
		return mUser;
	}

	/**
	 * 获取用户id
	 * 
	 */
	public static String getUserId() {
		// Never returns null: both no user and a null uid yield an empty string.
		String id = "";
		if (mUser != null) {
			id = mUser.getUid();
			if (id == null) {
				id = "";
			}
		}
		return id;
	}

	/**
	 * 如果有登录且号码已认证，则返回登录的用户号码，否则若本地号码已认证，则返回本地保存的号码
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getUserMobile(Context mContext) {
		// A verified login number wins; otherwise the saved number is used if the local flag says
		// verified; otherwise the result is an empty string. The saved number may itself be null
		// when nothing was stored.
		String number = "";
		if (mUser != null&&
				mUser.getIstruemobile()) {
			number = mUser.getMobile();
		}else if(isLocIstruemobile(mContext)){
			number = getLocMobileNunber(mContext);
		}
		return number;
		
	}

	/**
	 * 获取本地存的号码
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getLocMobileNunber(Context mContext) {
		// Reads through SPUtil under "phone_number", the key that saveIstruemobileLoc writes; the
		// context is not used.
		return SPUtil.getString("phone_number", null);
	}

	/**
	 * 判断用户本地存的号码是否为认证
	 * 
	 * @param mContext
	 * @return true if it is true , else false
	 */
	private static boolean isLocIstruemobile(Context mContext) {
		// Only a stored int of 1 counts as verified, and an unset value reads as 0.
		return mContext.getSharedPreferences(LocIsTrueMobile, 0).getInt(LocIsTrueMobile, 0) == 1;
	}

	/**
	 * 用户号码是否为认证号码
	 * 
	 * @return true 真实 false 则不是
	 * @Usage 如果账号为认证状态返回true
	 */
	public static boolean isTrueMobile() {
		return mUser != null && mUser.getIstruemobile();
	}

	/**
	 * 成功获取到的签到信息
	 * 
	 * @return
	 */
	public static Checkin getCheckin(Context context) {
		// Like getUser, a null context returns the cached value without prompting.
		if (mCheckin == null && context != null) {
			retryLoginDialog(context);
		}
		return mCheckin;
	}

	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public static String getNickName() {
		return nickName;
	}

	/**
	 * 调线程处理用户登录逻辑，编写所关联的需要获取的东西
	 * 
	 * @param mContext
	 *            上下文 该上下文只能是Activity
	 * @param isProgress
	 *            是否显示加载框
	 */
	public static void userAutoLogin(Context mContext, boolean isProgress) {
		// Passes callbacks that do nothing, so the caller learns nothing of the outcome.
		userAutoLogin(mContext, isProgress, new AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object obj) {
			}

			@Override
			public void onFailListener(Object obj) {
			}
		});

	}

	/**
	 * 调线程处理用户登录逻辑，编写所关联的需要获取的东西
	 * 
	 * @param mContext
	 *            上下文 该上下文只能是Activity
	 * @param isProgress
	 *            是否显示加载框
	 */
	public static void userAutoLogin(Context mContext, boolean isProgress, final AsyncTaskListener mListener) {
		// Casts the context to Activity, so any other Context type throws ClassCastException here.
		// The wrapper forwards each result to mListener and allows a null listener.
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.LOGIN, (Activity) mContext,
				new AsyncTaskListener() {
					@Override
					public void  onFailListener(Object obj) {
						if (mListener != null) {
							mListener.onFailListener(obj);
						}

					}
					
					@Override
					public void onSuccessListener(Object obj) {
						if (mListener != null) {
							mListener.onSuccessListener(obj);
						}
					}

				}, isProgress);
	}

	/**
	 * 调线程处理用户登录逻辑，编写所关联的需要获取的东西
	 * 
	 * @param mContext
	 *            上下文 该上下文只能是Activity
	 * @param isProgress
	 *            是否显示加载框
	 */
	public static void userAutoLogin(final Context mContext, final boolean isProgress, final ActivityListener mListener) {
		final Context context = mContext;
		// Set before the login starts so that retryLoginDialog stays silent while this login is in
		// flight; both callbacks clear it.
		isLogin = true;
		userAutoLogin(mContext, isProgress, new AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object obj) {
				isLogin = false;
				// 登录成功后获取签到信息
				AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CHECKIN, mContext,
						new AsyncTaskListener() {
							@Override
							public void onSuccessListener(Object obj) {
								mCheckin = (Checkin) obj;
								// The check-in is stored before it is passed to the update check,
								// so later calls to getCheckin see it.
								AppManager.checkUpdate(mContext, mCheckin);
							}

							@Override
							public void onFailListener(Object obj) {

							}
						}, false);
				// Reads the user without a context so no dialog can open; an unverified number
				// triggers a phone lookup by IMSI.
				if (!getUser(null).getIstruemobile()) {
					AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.GET_PHONE_BY_IMSI, mContext, false);
				}
				MarketManager.getMarketInfoByService(mContext);
				if (isProgress) {
					AppManager.makeText(context, R.string.LoginSucc);
				}
				if (mListener != null) {
					mListener.onFinish();
				}

			}

			@Override
			public void onFailListener(Object obj) {
				isLogin = false;
				// Clears any earlier user so the getters treat the app as logged out after a
				// failed attempt.
				setUser(null);
				if (isProgress) {
					AppManager.makeText(context, R.string.LoginFail);
				}
				if (mListener != null) {
					mListener.onFinish();
				}

			}

		});

	}

	private static void retryLoginDialog(final Context context) {
		// Only an Activity can host the dialog; a null or other context, or a login already
		// running, makes this do nothing.
		if (context instanceof Activity && !isLogin) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Skips when a centered dialog is already showing, so several getters missing
					// data at once do not stack prompts.
					if (!DialogUtil.centerIsShowing()) {
						DialogUtil.affirmDialog(context, context.getString(R.string.Loginfrist), null, R.string.retry,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The retry shows progress and takes the ActivityListener
										// path, so the check-in and follow-up tasks run again on
										// success.
										userAutoLogin(context, true, new ActivityListener() {

											@Override
											public void onFinish() {

											}
										});
									}
								});
					}
				}
			});
		}
	}

	/*
	 * 设置签到信息
	 */
	public static void setCheckin(Checkin checkin) {
		UserManager.mCheckin = checkin;
	}

	/*
	 * 设置登录手机号的信息
	 */
	public static void saveIstruemobileLoc(Context mContext, int istruemobile, String mobileNumber) {
		// The "first_login" flag decides the branch. 1 stores the number, the verified flag and
		// the type from Util.checkMoblie; 0 resets them to "", 0 and -1. Any other value,
		// including the -1 default when unset, leaves storage as it was.
		if (SPUtil.getInt("first_login", -1) == 1) {
			LogUtil.e("ISFIRST_LOGIN:" + 1 + " isTrueMobile:" + istruemobile);
			SPUtil.putString("phone_number", mobileNumber);
			SPUtil.putInt(LocIsTrueMobile, istruemobile);
			SPUtil.putInt("phone_type", Util.checkMoblie(mobileNumber));
		}
		if (SPUtil.getInt("first_login", -1) == 0) {
			LogUtil.e("ISFIRST_LOGIN：" + 0 + " isTrueMobile:" + istruemobile);
			SPUtil.putString("phone_number", "");
			SPUtil.putInt(LocIsTrueMobile, 0);
			SPUtil.putInt("phone_type", -1);
		}
	}

	/*
	 * 设置精彩彩铃 信息
	 */
	public static void setCrbtSpinfo(CrbtSpinfo spinfo) {
		UserManager.mSpinfo = spinfo;
		// With order type 3 and a user whom OrderManager counts as not paying, the month type, url
		// and value are overwritten with the conorder ones. This reads mUser, so the user must be
		// set before the ring info.
		if (mSpinfo != null && mSpinfo.getOrderType() == 3 && OrderManager.isNoPay(UserManager.mUser)) {
			mSpinfo.setMonthType(mSpinfo.getConorderType());
			mSpinfo.setMonthUrl(mSpinfo.getConorderUrl());
			mSpinfo.setMonthValue(mSpinfo.getConorderValue());
		}
	}

	/*
	 * 设置彩铃状态
	 */
	public static void setCrbtState(CrbtState mCrbtState) {
		UserManager.mCrbtState = mCrbtState;
	}

	public static void setPayType(int mPayType) {
		UserManager.mPayType = mPayType;
	}

	public static void setOrderBranche(OrderBranche bracnche) {
		mOrderBranche = bracnche;
	}

	/*
	 * 设置当前用户
	 */
	public static void setUser(User user) {
		UserManager.mUser = user;
	}

	/**
	 * 设置昵称
	 */
	public static void setNickName(String tempNackName) {
		UserManager.nickName = tempNackName;
	}

	/**
	 * 是否已获取到用户
	 * 
	 * @return
	 */
	public static boolean cangetUser(Context context) {
		// Unlike getUser, this never opens a dialog, and the context is unused.
		return mUser != null;
	}

	// 更新所需参数
	static String mNikeName, mMobile, mHeadpic;
	static int mIstruemobile, mHeadType;
	static String mEmail;

	/**
	 * 更新用户信息
	 */
	public static void setUserInfo(Context context, String nikeName, String email, String mMobile, int istruemobile,
			int headType, String headpic, Handler handler) {
		// The arguments go into static fields that SetUserInfoThread reads when it runs, so a
		// second call made before the thread reads them overwrites the first call's values.
		mHandler = handler;
		mNikeName = nikeName;
		mEmail = email;
		UserManager.mMobile = mMobile;
		mIstruemobile = istruemobile;
		mHeadType = headType;
		mHeadpic = headpic;
		new SetUserInfoThread(context).start();
	}

	/**
	 * 更新用户头像或昵称
	 * 
	 * @param context
	 * @param head
	 * @param handler
	 */
	public static void UpdateUserInfo(Context context, Handler handler, String head, int type) {
		// For UPDATE_NICKNANE the head argument carries the new nickname.
		mHandler = handler;
		mHeadpic = head;
		mUpdateType = type;
		new UpdateUserIcon(context).start();

	}

	private static class UpdateUserIcon extends Thread {

		private Context mContext;

		public UpdateUserIcon(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			super.run();
			User user = null;
			switch (mUpdateType) {
			case UPDATE_ICON:
				// The icon branch keeps the current nickname, QQ and mobile and sends head type 21
				// with the picture as JPG; the nickname branch sends type 22 with empty picture
				// fields.
				user = RingApiManager.getInstance(mContext, true).setUserInfo(mUser.getNickName(), mUser.getQq(),
						mUser.getMobile(), mUser.getIstruemobile() ? 1 : 0, 21, mHeadpic, "JPG");
				break;
			case UPDATE_NICKNANE:
				// 更改昵称时 mHeadpic 中保存的是新昵称
				user = RingApiManager.getInstance(mContext, true).setUserInfo(mHeadpic, mUser.getQq(),
						mUser.getMobile(), mUser.getIstruemobile() ? 1 : 0, 22, "", "");
				break;
			default:
				break;
			}
			// Only a non-null reply with code 1 counts as success and replaces the cached user;
			// anything else, including an unknown update type, posts UPDATE_FAIL.
			int result = UPDATE_FAIL;
			if (user != null) {
				if (user.getCode() == 1) {
					result = UPDATE_SUCC;
					mUser = user;
				}
			}
			if (mHandler != null) {
				// what is the result and obj is the update type; for example, a successful
				// nickname change posts what 7 with obj 2.
				mHandler.obtainMessage(result,mUpdateType).sendToTarget();
			}

		}

	}

	static class SetUserInfoThread extends Thread {
		private Context mContext;

		public SetUserInfoThread(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			super.run();
			// Unlike UpdateUserIcon, every field comes from the values setUserInfo stored, and the
			// picture format is fixed to JPG.
			User user = RingApiManager.getInstance(mContext, true).setUserInfo(mNikeName, mEmail, mMobile, mIstruemobile,
					mHeadType, mHeadpic, "JPG");
			int result = UPDATE_FAIL;
			if (user != null) {
				if (user.getCode() == 1) {
					result = UPDATE_SUCC;
					mUser = user;
				}
			}
			if (mHandler != null) {
				// The message carries only the result code and no obj.
				mHandler.obtainMessage(result).sendToTarget();
			}
		}
	}

	/**
	 * 判断字符串是否完整匹配正则
	 * 
	 * @param pattern
	 * @param aimStr
	 * @return
	 */
	public static boolean startCheck(String pattern, String aimStr) {
		// Compiles the pattern on every call and requires the whole string to match; for example,
		// \d{11} accepts "13800000000" but rejects " 13800000000".
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(aimStr);
		return m.matches();
	}

	public static boolean isFromBinding = false;

	public static boolean mOperatorsIsSup = false;

	/**
	 * 用户登录活动监听
	 */
	public static abstract class ActivityListener {
		/**
		 * The default onFinish is empty, so subclasses override it only when they need the signal;
		 * the login path calls it after both success and failure.
		 */
		public void onFinish() {
		}
	}

}
