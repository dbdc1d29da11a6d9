/*
 * Defines the contract for a payment worker, covering a destroy step, per-channel init and pay
 * calls, login and platform-entry calls, and payment status callbacks. PayDXSMS obtains an
 * implementation through InitTreaty.getPayManager() and uses it only for doCallbackisPay.
 */
package com.torvira.comm.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;

public interface PayInterface {
	/**
	 * 支付工作类的销毁函数
	 */
	public void destroy();
	
	/**
	 * 360支付
	 * 初始化
	 * @param mContext
	 * @param extData
	 */
	public void InitSelf(Context mContext,Bundle extData);
	
	public void initPayCNMM(Context mContext,String partnerId,String partnerKey,Handler handler);
	/**
	 * 支付宝
	 * @param mType
	 * @param mContext
	 * @param handler
	 * @param pd
	 * @param orderId
	 */
	public void payAsyn_alipay(int mType,Context mContext,Handler handler,ProgressDialog pd,String orderId);
	
	/**
	 * Gives a boolean verdict for an order of the given goods, with a Handler available for
	 * asynchronous follow-up.
	 */
	public boolean isPaySuccess(GoodsInfo goodsinfo,Order mOrder, Context context,Handler handler);
	
	/**
	 * pos登录
	 * @param mType
	 * @param context
	 * @param mHandler
	 */
	public void loginPayComm(int mType,Context context,Handler mHandler);
	/**
	 * Unlike the other init calls it returns an int, taking the id and key together as one string
	 * plus an SDK version.
	 */
	public int initPayComm(int mType,Context context, String IdandKey,String sdkVersion);
	
	public void noticeIAP(Context context, Handler mHandler,String payInfoList,String mRegisterInfo,String imsi,String enPriPubKey,String sign,String int_item,String int_price,String int_refresh);

	public void payAsyn_CNMM(Context mContext,String objId,int mPayType);
	/**
	 * PayDXSMS calls this with 1018 after result codes 0 or 1 and 1016 after codes 2 or 3, always
	 * with pay type 9 and the current order id.
	 */
	public void doCallbackisPay(int mStatus,String mOrderD,int mPayType);
	
	
	
	/**
	 *  91支付
	 * @param idStr
	 * @param keyStr
	 */
	public void set91IdandKey(String idStr,String keyStr);
	public boolean Isinit91Comm();
	 public void initPOS(Context mContext);

	 public void NdEnterCenterOf91(int isLand,Context mContext);
	 public void InitSelfForPad(Context mContext,Bundle extData);
	public void OverProgress();
	public void NdEnterPlatf(int isLand, Context mContext,Handler mHandler, int payStyle, String idNo, String idKey,
			Goods good, long leftTime, int enterStyle);
	public void NdEnterPlatf(int isLand, Context mContext,Handler mHandler, int payStyle, String idNo, String idKey,
			int rmb, Goods good, long leftTime, int enterStyle);
	public void NdEnterPlatNew(Context mContext,int isLand, int payStyle, String idNo, String idKey,
			int rmb, String payWay,String purl, int enterStyle);
	public boolean isLogin_91();
	public void ndAppVersionUpdate(Context mContext);
	public void ndLogout(Context mContext);
	public void CheckNdVersion(Context mContext,int isLand,String idNo, String idKey, int ver,Goods good, long payTime, int enterStyle) ;
	/**
	 * 内部管理模式设置支付
	 */
	public boolean intoTestType();
	
	
	/**
	 * Registers the listener that implementations use to report whether a payment went through.
	 */
	public void isPayCallback(PayIsPayedCommBackListenner mCallBackListenner);
}
