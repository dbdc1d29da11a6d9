/*
 * Runs purchases through the MM purchase SDK (mm.purchasesdk). doPayCNMM picks the checked goods'
 * out-list entry for pay type 5 and stores its out id. It then uses the cached type-5 order or
 * asks OrderManager for one. payAboutCNMM checks the order's app id and key and asks the pay
 * manager to initialize. initPayCNMM builds the purchase listener around an IAPHandler and
 * initializes Purchase, and checkAndOrder later bills a paycode through the same static purchase
 * and listener.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.pay.CNMM.IAPHandler;
import com.torvira.comm.pay.CNMM.IAPListener;
import com.torvira.comm.util.initTreaty.InitTreaty;

import java.util.ArrayList;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PayCNMM {
	/** 外联商品ID */
	public static String mOutId;
	
	/** 支付渠道 (联动支付渠道编号)*/
	public static int mPayType;
	
	/** CNMM支付传递的数量 */
	private static int mCount = 0;
	
	private static Context mContext = null;
	
	/** 自己的paycode */
	private static String mPaycode = null;
	
	private static OnPurchaseListener listener = null;
	
	private static Purchase purchase = null;
	
	private static Boolean cacheLicense = true;
	
	/***
	 * 调用初始化支付方式
	 */
	public static void payAboutCNMM(Context context,Handler handler,Order order,String outid){
		// order must be non-null, since its fields are read without a check.
		Order morder = order;
		String Appid = morder.getAppid3PL();
		String Appkey = morder.getAppKey3PL();
		if(Appid == null || Appid.equals("") || Appkey == null || Appkey.equals("")){
			PayUtil.showTip(context,"服务器字段缺失！");
		}else{
			//初始化CNMM支付方式
			InitTreaty.getPayManager().initPayCNMM(context,Appid,Appkey, handler);
		}
	}
	
	/***
	 * 进行CNMM支付
	 */
	public static void doPayCNMM(Context context,Handler handler){
		GoodsInfo goodsinfo = null;
		if(GoodsManager.getGoods() == null){
			PayUtil.showTip(context,"商品信息为空!");
		}else{
			goodsinfo = GoodsManager.getCheckedGoodsInfo();
			if(goodsinfo == null || goodsinfo.getOutlist() == null || goodsinfo.getOutlist().size() == 0){
				PayUtil.showTip(context,"外联商品ID为空！");
			}else{
				ArrayList<GoodsOutInfo> goodsoutInfo = goodsinfo.getOutlist(); //获取对应的支付列表
				int index = 0;
				boolean findoutId = false;
				// Only the first out-list entry with pay type 5 is used; the loop breaks after it
				// whether or not its out id is usable.
				for(index = 0;index < goodsoutInfo.size();index++){
					if(5 == goodsoutInfo.get(index).getPayType()){ 
						findoutId = true;
						if(goodsoutInfo.get(index).getOutid() != null && !goodsoutInfo.get(index).getOutid().equals("")){
							mOutId = goodsoutInfo.get(index).getOutid();
							mPayType = goodsoutInfo.get(index).getPayType();
							// With a cached type-5 order, initialization starts at once; otherwise
							// an order is requested and its result arrives later as a handler
							// message.
							if(OrderManager.getCurrOrder(5) != null){
								PayUtil.showProgressDialog(context,"请稍等...");
								payAboutCNMM(context, handler,OrderManager.getCurrOrder(5), mOutId);
							}
							else
								OrderManager.getOrder(context, handler,GoodsManager.getCheckedGoodsInfo(), 5);
						}else{
							PayUtil.showTip(context,"外联商品ID为空！");
						}
						break;
					}
				}
				if(!findoutId){
					PayUtil.showTip(context,"外联商品ID为空！");
				}
			}
		}
	}
	
	/***
	 * 中国移动MM基地初始化
	 */
	public static void initPayCNMM(Context context, String Appidabout91, String Appkeyabout91, Handler handler){
		mContext = context;
		// context must be an Activity, since it is cast for both the IAPHandler and the finishing
		// check.
		IAPHandler iapHandler = new IAPHandler((Activity)context,handler);
		listener = new IAPListener(context, iapHandler);
		purchase = Purchase.getInstance();
		// Exceptions from setAppInfo are swallowed and initialization still goes ahead.
		try {
			purchase.setAppInfo(Appidabout91, Appkeyabout91);
		} catch (Exception e) {
		}
		// The SDK is initialized, with a wait dialog, only while the activity is not finishing.
		if(!((Activity)context).isFinishing()){
			PayUtil.showProgressDialog(mContext, "请稍等...");
			purchase.init(context, listener);
		}
	}
	
	/**
	 * 发起计费
	 */
	public static void checkAndOrder(Context mContext,String paycode,int count){
		//执行计费前，初始化计费代码
		if(null != purchase && !TextUtils.isEmpty(paycode) && count > 0){
			// Reached only after initPayCNMM has created purchase, with a non-empty paycode and a
			// positive count; otherwise the call does nothing, without a message.
			mPaycode = paycode;
			mCount = count;
			purchase.order(mContext, mPaycode, mCount, listener);
		}
	}
}
