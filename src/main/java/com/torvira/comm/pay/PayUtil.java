/*
 * Shared static helpers for the payment screens. They cover toasts, one progress dialog held
 * across calls, building the NdBuyInfo purchase record, and turning the "name@code,name@code"
 * string from PayStr.creatPayStr into GoodsType rows. They also look up screen width and string
 * resource ids, initialise the managers, and keep a phone number in SharedPreferences. mProgress
 * and types are static, so state survives between calls: showProgressDialog reuses the dialog
 * until closeProgress drops it, and createPayList falls back to the previously parsed list when
 * given null.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;

public class PayUtil {
	/**
	 * The last parsed platform list, which createPayList reuses when its argument is null.
	 */
	private static String[] types;

	public static final String MB_SHARE = "MobileNumber_share";
	/**
	 * The single dialog shared by every caller; it stays bound to the context it was first created
	 * with until closeProgress clears it.
	 */
	private static ProgressDialog mProgress = null;

	/**
	 * Rstr is a string resource id, not a literal text.
	 */
	public static void showTip(Context context, int Rstr) {
		Toast.makeText(context, Rstr, Toast.LENGTH_SHORT).show();
	}

	public static void showTip(Context context, String str) {
		// Null or empty text is ignored, so callers may pass messages that might be blank.
		if (!TextUtils.isEmpty(str))
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Nulling the field makes the next showProgressDialog build a fresh dialog. If dismiss throws,
	 * the exception is only printed and the field keeps its old dialog.
	 */
	public static void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 创建一个菊花
	 * 
	 * @param context
	 * @param message
	 */
	public static void showProgressDialog(Context context, String message) {
		// The context is cast to Activity, so it must be one; finishing activities are skipped so
		// no dialog is opened on a closing window.
		if (context != null && !((Activity) context).isFinishing()) {
			
			if (mProgress == null) {
				mProgress = new ProgressDialog(context);
				mProgress.setIndeterminate(true);
				mProgress.setCancelable(true);
				mProgress.setMessage(message);

			} else {
				// A reused dialog only gets the new text; it keeps its original owner window.
				mProgress.setMessage(message);
			}

			// Shown only when not already visible, so repeated calls do not stack dialogs.
			if (!mProgress.isShowing() && !((Activity) context).isFinishing()) {
				mProgress.show();
			}

		}

	}

	/**
	 * 创建91支付 购买信息
	 * 
	 * @param order
	 * @param gInfo
	 * @return
	 */
	public static NdBuyInfo creatBuyInfo(Order order, GoodsInfo gInfo) {
		NdBuyInfo ndbuyInfo = new NdBuyInfo();
		// The order id becomes the serial, which ties the purchase to the server-side order.
		ndbuyInfo.setSerial(order.getOrderId());
		ndbuyInfo.setProductId(String.valueOf(gInfo.getGoodsId()));
		String price = gInfo.getPrice();
	
		ndbuyInfo.setProductName(gInfo.getName());
		// A null price becomes 0; a non-numeric price throws NumberFormatException. The same value
		// is used as the original price, and the count is fixed at 1.
		ndbuyInfo.setProductPrice(price == null ? 0f : Float.valueOf(price)); // 应用商品价格
		ndbuyInfo.setCount(1); // 商品购买个数
		ndbuyInfo.setProductOrginalPrice((price != null) ? Float.valueOf(price)
				: 0f);
		return ndbuyInfo;
	}

	/**
	 * 创建显示支付 列表
	 * 
	 * @param paytypeStr
	 * @return
	 */
	public static ArrayList<GoodsType> createPayList(String paytypeStr) {

		ArrayList<GoodsType> list = new ArrayList<GoodsType>();
		// A comma splits the entries, an empty string yields no rows, and any other value becomes
		// a single entry.
		if (paytypeStr != null) {
			if (paytypeStr.indexOf(",") != -1) {
				types = paytypeStr.split(",");
			} else if (PayStr.EMPTY.equals(paytypeStr)) {
				types = new String[0];
			} else {
				types = new String[1];
				types[0] = paytypeStr;
			}

		}
		// Null input with no earlier list returns an empty list.
		if (types != null) {
			
			boolean flag = true;
			int size = types.length;
			for (int i = 0, index = 0; i < size; i++, index++) {
				GoodsType gt = new GoodsType();
				// Each entry needs "@" followed by an integer; for example "X@8" gives type "X"
				// and typeId 8. A missing part throws ArrayIndexOutOfBoundsException, and a
				// non-number throws NumberFormatException.
				String[] tmp = types[i].split("@");
				gt.setType(tmp[0]); // 显示的名称
				gt.setTypeId(Integer.parseInt(tmp[1])); // 平台值
				// Only the first row gets the top marker and the default selection. The last row
				// gets setKong(true), so a single entry gets both.
				if (flag) {
					gt.setHaveTop(true);
					flag = false;
				} else {
					gt.setHaveTop(false);
				}
				if (index == (size - 1)) {
					gt.setKong(true);
				} else if (index < size) {
					gt.setKong(false);
				}
				if (i == 0) {
					gt.setSelected(true);// 设置默认选中项
				}
				// Every row shows the same price from the currently checked goods, prefixed with
				// "￥"; a missing or empty price shows PRICE_ERROR instead.
				GoodsInfo goodsinfo = GoodsManager.getCheckedGoodsInfo();
				if (goodsinfo != null && goodsinfo.getPrice() != null
						&& !goodsinfo.getPrice().equals(""))
					gt.setPrice("￥" + goodsinfo.getPrice());
				else
					gt.setPrice(PayStr.PRICE_ERROR);
				list.add(gt);
			}
		}
		return list;
	}

	public static int getCurrWeith(Activity act) {
		WindowManager manager = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		// Returns the default display's width in pixels.
		@SuppressWarnings("deprecation")
				int width = manager.getDefaultDisplay().getWidth();
		return width;
	}

	public static void UnInitInfos() {
		GoodsManager.UnInitInfos();
	}

	public static int getDate() {
		String resultType = "string";
		// Returns the id of the named string resource, as resolved by InitResoures.
		int data = InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_loading", resultType);
		return data;
	}

	public static int getDateFail() {
		String resultType = "string";
		int data = InitResoures.INSTANCE.findviewbystr("nskypayd_get_data_fail", resultType);
		return data;
	}

	/**
	 * 初始化api 和商品库
	 * @param bundle
	 */
	public static void Init(Activity INSTANCE, Bundle bundle, Handler miHandler) {
		// The activity is registered with InitResoures before the managers are initialised. The
		// managers are then set up in this fixed order from the same activity and bundle.
		InitResoures.INSTANCE.setCurrActivity(INSTANCE);
		Api.init(bundle);
		MsgManager.init(INSTANCE, miHandler);
		GoodsManager.init(bundle, INSTANCE);
		OrderManager.init(bundle);
		AlertDialogManager.init(INSTANCE);
	}

	/**
	 * 使用一个局部handler初始化
	 * 
	 * @param INSTANCE
	 * @param bundle
	 */
	@SuppressWarnings("static-access")
	public static void Init(Activity INSTANCE, Bundle bundle) {
		// A Handler on the calling thread's looper forwards every message to MsgManager.handMsg.
		Handler iHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				MsgManager.handMsg(msg);
				super.handleMessage(msg);
			}

		};
		Init(INSTANCE, bundle, iHandler);
	}

	/**
	 * 保存手机号码
	 * 
	 * @param mContext
	 * @param mobileNumber
	 */
	public static void SaveMobileNumber(Context mContext, String mobileNumber) {
		if (mContext != null && !TextUtils.isEmpty(mobileNumber)) {
			SharedPreferences mSharedPreferences = mContext
					.getSharedPreferences(MB_SHARE, 0);
			mSharedPreferences.edit().putString(MB_SHARE, mobileNumber)
					.commit();
		}

	}

	/**
	 * 获取手机号码
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getMobileNumber(Context mContext) {
		// Returns an empty string when the context is null or nothing has been saved yet.
		String mobile = new String();
		if (mContext != null) {
			mobile = mContext.getSharedPreferences(MB_SHARE, 0).getString(
					MB_SHARE, "");
		}
		return mobile;
	}

}
