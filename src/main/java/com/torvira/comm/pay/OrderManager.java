/*
 * Creates purchase orders on the server and keeps them in a static cache keyed by pay channel.
 * init sets the buyer, channel and object identity and empties the cache, so it should run before
 * getOrder. getOrder stores the goods, pay channel and phone number in static fields and starts a
 * loading-dialog task. That task calls the API through the private Order helper, caches a
 * successful order and posts GET_ORDER_SUCC or GET_ORDER_FAIL to the caller's handler. Other pay
 * classes then read the cached order back with getCurrOrder.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torvira.api.Get2Api;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;
import com.torvira.control.LoadingDialog;

import java.util.HashMap;

/**
 * 订单生成类（从服务器获取到的Order）
 * 
 */
public class OrderManager {

	/** 购买各种商品生成的订单 */
	private static HashMap<Integer, Order> HashOrder = new HashMap<Integer, Order>();

	/** 服务器上选择的支付渠道 */
	private static int mPayType = -1;
	/** 货品类型 */
	public static int mObjtype = -100;
	/** 货品编号 */
	public static int mObjid = -100;
	/** 用户uid */
	public static long mPUID;
	/** 渠道号 */
	private static int mCID;

	private static Context mContext = null;
	private static GoodsInfo mgoodinfo = null;
	private static Handler mHandler = null;
	/** 手机号码 */
	public static String IphoneNumber = null;

	/** 生成Order成功标记 */
	public final static int GET_ORDER_SUCC = 3001;
	/** 生成Order失败标记 */
	public final static int GET_ORDER_FAIL = 3002;
	/** 生成Order的UniqueId */
	private static String PhoneUniqueId = null;

	// 初始化函数
	public static void init(long PUID, int CID, int Objtype, int Objid) {
		// Replaces all four identity fields and clears cached orders, so an order made for earlier
		// goods or another user cannot be returned by getCurrOrder.
		mPUID = PUID;
		mCID = CID;
		mObjtype = Objtype;
		mObjid = Objid;
		HashOrder.clear();
	}

	// 初始化函数
	public static void init(Bundle bundle) {
		// Only keys present in the bundle overwrite fields; a missing key keeps whatever value an
		// earlier init left.
		if (bundle.containsKey("PUID")) {
			mPUID = bundle.getLong("PUID");
		}
		if (bundle.containsKey("CID")) {
			mCID = bundle.getInt("CID");
		}
		if (bundle.containsKey("OBJ_TYPE")) {
			mObjtype = bundle.getInt("OBJ_TYPE");
		}
		if (bundle.containsKey("OBJ_ID")) {
			mObjid = bundle.getInt("OBJ_ID");
		}
		// The cache is cleared even when the bundle holds none of the keys.
		HashOrder.clear();
	}

	// payType-服务器上选择的支付渠道
	public static void getOrder(Context context, Handler handler, GoodsInfo goodinfo, int payType) {
		getOrder(context, handler, goodinfo, payType, null);
	}

	// payType-服务器上选择的支付渠道
	public static void getOrder(Context context, Handler handler, GoodsInfo goodinfo, int payType, String iphoneNumber) {
		mgoodinfo = goodinfo;
		mPayType = payType;
		// The phone number is overwritten on every call, so the four-argument overload resets it
		// to null.
		IphoneNumber = iphoneNumber;
		// A null context or handler keeps the one stored by a previous call rather than clearing
		// it.
		if (context != null) {
			mContext = context;
		}

		if (handler != null) {
			mHandler = handler;
		}

		// mContext must be an Activity here; any other Context type makes this cast throw
		// ClassCastException.
		newTask mnewtask = new newTask((Activity) mContext, InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_loading", "string"),
				InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_fail", "string"));
		mnewtask.execute((Void) null);
	}

	/**
	 * 生成订单
	 */
	private static class newTask extends LoadingDialog<Void, Order> {

		/** 创建任务时选择的支付渠道 */
		private final int mTaskPayType = mPayType;

		/**
		 * The task copies mPayType into mTaskPayType when it is built, so a later getOrder that
		 * changes mPayType does not change which channel this task requests or caches under.
		 */
		public newTask(Activity context, int loadingId, int failId) {
			super(context, loadingId, failId);
		}

		@Override
		public Order doInBackground(Void... params) {

			// Returns null when the API or goods are missing or the captured pay type is -1, and
			// doStuffWithResult ignores a null result.
			return Order(mTaskPayType);
		}

		@Override
		public void doStuffWithResult(Order result) {
			// Code 1 caches the order under the task's pay type, replacing any earlier order for
			// that type, and sends arg1 = pay type with the order as obj; code 0 sends an error
			// text; a null result or any other code sends nothing.
			if (result != null && result.getCode() == 1) {
				HashOrder.put(mTaskPayType, result);
				// No message is posted if the activity is finishing or no handler was ever
				// supplied, but the order is still cached.
				if (!((Activity) mContext).isFinishing() && mHandler != null) {
					mHandler.obtainMessage(GET_ORDER_SUCC, mTaskPayType, -1, result).sendToTarget();
				}
			} else if (result != null && result.getCode() == 0) {
				String errorRes = result.getMes();
				// An empty server message falls back to a default error text.
				if (TextUtils.isEmpty(errorRes)) {
					errorRes = "服务器数据错误！";
				} else {
					errorRes = result.getMes();
				}
				if (!((Activity) mContext).isFinishing() && mHandler != null) {
					mHandler.obtainMessage(GET_ORDER_FAIL, errorRes).sendToTarget();
				}
			}
		}

	};

	/**
	 * 获取手机唯一标识
	 */
	private static String getPhoneUniqueId() {
		// Fetched lazily and kept; it is fetched again only while the stored value is still empty
		// and a context exists.
		if (TextUtils.isEmpty(PhoneUniqueId) && mContext != null) {
			PhoneUniqueId = BaseCommon.INSTANCE.getPhoneUniqueId(mContext);
		}
		return PhoneUniqueId;
	}

	/**
	 * 生成订单
	 */
	private static Order Order(int taskPayType) {
		Order mdata = null;
		Get2Api mApi = Api.getApi();
		// Two pay types go to the server: taskPayType is the caller's channel and payType is the
		// goods' own type; nothing is requested while the channel is still -1.
		if (mApi != null && mgoodinfo != null) {
			// Two different pay types are passed. taskPayType is the server-side channel given by
			// the caller, and payType is the goods' own type.
			int payType = mgoodinfo.getType();
			String subject = mgoodinfo.getName();
			String body = mgoodinfo.getSynopsis();
			String price = mgoodinfo.getPrice();
			if (taskPayType != -1) {
				mdata = mApi.getOrder(getPhoneUniqueId(), mPUID, mCID, mgoodinfo.getGoodsId(), mObjtype, mObjid, taskPayType, payType, subject, body, price, "");
			}
		}

		return mdata;
	}

	/**
	 * 获取当前购买的订单
	 */
	public static Order getCurrOrder(int PayType) {
		Order result = null;
		// Returns null when no successful order has been cached for that pay type since the last
		// init.
		if (HashOrder.containsKey(PayType)) {
			result = HashOrder.get(PayType);
		}
		return result;
	}

}
