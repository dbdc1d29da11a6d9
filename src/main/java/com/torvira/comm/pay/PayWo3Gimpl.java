/*
 * Receives the billing plugin's result for one payment. A failure posts message 2002, carrying the
 * text, to the handler. A success forwards the context, goods, order, handler, outreach id and
 * balance text to NoticeService.NoticeMultimodel. When the plugin supplies null or empty text, a
 * fixed default is sent instead.
 */
package com.torvira.comm.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.infinit.MultimodeBilling.network.UpdateBalance;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.Order;

public class PayWo3Gimpl implements UpdateBalance {

	private Context context;
	Handler iHandler;
	GoodsInfo goodsinfo;
	Order order;
	private String outid;

	public PayWo3Gimpl(Context context, GoodsInfo goodsinfo, Order order,
			Handler iHandler, String outid) {
		this.context = context;
		this.goodsinfo = goodsinfo;
		this.order = order;
		this.iHandler = iHandler;
		this.outid = outid;
	}
	public PayWo3Gimpl(Context context) {

		this.context = context;
	}

	@Override
	public void getUpdateBalanceFailed(String message) {
		if (message == null || message.equals(""))
			message = "支付异常";
		// The message object is the failure text; the handler's owner decides what to do with it.
		iHandler.obtainMessage(2002, message).sendToTarget();

	}

	@Override
	public void getUpdateBalanceSucess(String balance, String YE, String _ConsumePrice) {

		// An empty balance is replaced by a fixed success text before it is forwarded.
		if (TextUtils.isEmpty(balance))
			balance = "支付成功";

		NoticeService.NoticeMultimodel(context, goodsinfo, order, iHandler,
				outid, balance);
	}

}
