/*
 * Starts a payment on platform code 8 for the selected goods. doPayWo3G takes the checked goods,
 * or the first goods when none is checked, and finds its outreach entry with pay type 8. It stores
 * that entry in the static fields, then either pays at once with a cached type-8 order or asks
 * OrderManager for one. payAboutWo3G closes the progress dialog and, for an order with code 1,
 * starts the billing plugin with a PayWo3Gimpl callback.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.infinit.MultimodeBilling.MutimodeBillingPulgin;
import com.infinit.MultimodeBilling.network.UpdateBalance;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.Order;

import java.util.ArrayList;

public class PayW3G {
	/**
	 * Static fields that are overwritten on every successful outreach lookup and shared by all
	 * callers.
	 */
	public static String mOutId;

	public static int mPayType;

	/**
	 * 沃3G 支付
	 * 
	 * @param context
	 * @param ihander
	 * @param order
	 * @param outid
	 */
	public static void payAboutWo3G(Context context, Handler ihander,
			Order order, String outid) {
		PayUtil.closeProgress();
		// Only an order with code 1 proceeds; a null order or any other code shows SERVICEERROR.
		if (order != null && order.getCode() == 1) {

			UpdateBalance p = new PayWo3Gimpl(context, GoodsManager
					.getCheckedGoodsInfo(), order, ihander, outid);
			// The context is cast to Activity. The plugin gets the outreach id, the key and the
			// screen width, and it reports its result to p.
			MutimodeBillingPulgin.getInstance().init(outid,
					ImplKeyAndId.INSTANCE.getMultimodelKey(), false,
					(Activity) context, p, PayUtil.getCurrWeith((Activity) context));
		} else {
			PayUtil.showTip(context, PayStr.SERVICEERROR);

		}
	}

	/**
	 * 沃3G支付
	 * 
	 * @param context
	 * @param ihander
	 */
	public static void doPayWo3G(Context context, Handler ihander) {
		if (GoodsManager.getGoods() == null)
			PayUtil.showTip(context, PayStr.GOODSISNULL);// 显示商品信息为空
		else {
			GoodsInfo goodsinfo = GoodsManager.getCheckedGoodsInfo();
			// Falls back to the first goods entry; an empty goods list would throw here.
			if (goodsinfo == null)
				goodsinfo = (GoodsInfo) GoodsManager.getGoods().getGoodsInfo().get(0);
			if (goodsinfo == null
					|| goodsinfo.getOutlist() == null
					|| goodsinfo.getOutlist().size() == 0) {// 判断当前商品的外联商品Id是否为空
				PayUtil.showTip(context, PayStr.OUTREACH_ID);
				return;
			}
			ArrayList<GoodsOutInfo> goodsoutInfo = goodsinfo
					.getOutlist();
			boolean findoutId = false;
			// Only the first entry with pay type 8 is used, because of the break below.
			for (int i = 0; i < goodsoutInfo.size(); i++) {// 遍历获取对应支付平台的外联商品ID
				if (8 == (goodsoutInfo.get(i).getPayType())) {
					findoutId = true;
					if (goodsoutInfo.get(i).getOutid() != null
							&& !goodsoutInfo.get(i).getOutid().equals("")) {

						mOutId = goodsoutInfo.get(i).getOutid();
						mPayType = goodsoutInfo.get(i).getPayType();
						// A cached type-8 order is reused with a waiting dialog; otherwise
						// OrderManager.getOrder is asked to obtain one.
						if (OrderManager.getCurrOrder(8) != null) {

							PayUtil
									.showProgressDialog(context,
											PayStr.WAITING);
							payAboutWo3G(context, ihander, OrderManager
									.getCurrOrder(8), mOutId);
						} else {
							OrderManager.getOrder(context, ihander,
									goodsinfo,
									8);
						}

					} else {
						PayUtil.showTip(context, PayStr.OUTREACH_ID);
					}
					break;
				}
			}
			// The goods has no entry for pay type 8.
			if (!findoutId) {
				PayUtil.closeProgress();
				PayUtil.showTip(context, PayStr.OUTREACH_ID);
			}
		}
	}
}
