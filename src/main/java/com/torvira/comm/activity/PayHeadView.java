/*
 * Inflates a layout found by name and shows one product's name, synopsis and price in its three
 * TextViews. The constructor fills them from the first GoodsInfo of the Goods it is given. Later,
 * setTextInfo refills them from the GoodsInfo stored with setGoodsInfo, but only if the
 * constructor got non-null goods.
 */
package com.torvira.comm.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;

/**价格信息显示面板
 */
public class PayHeadView extends LinearLayout {

	private TextView goodName;
	private TextView goodInfo;
	private TextView goodPrice;
	private Context context;
	private GoodsInfo goodsInfo;
	private Goods goods;

	public PayHeadView(Context context, Goods goods) {
		super(context);
		this.goods = goods;
		this.context = context;
		init(context);
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Layout and view ids are resolved by name at runtime through InitResoures, so these names
		// must match resources packaged with the app.
		int findviewbystr = InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_top_act", "layout");
		// The parent is null, so the attach flag has no effect; the view is attached by addView at
		// the end with explicit MATCH_PARENT params.
		View headview = inflater.inflate(findviewbystr, null, true);
		goodName = (TextView) headview.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_goodname", "id"));
		goodInfo = (TextView) headview.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_goodinfo", "id"));
		goodPrice = (TextView) headview.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_goodprice", "id"));
		// 获取默认产品
         if(goods!=null){
            ArrayList<GoodsInfo> goodsInfos = goods.getGoodsInfo();
            if(goodsInfos!=null){
            	// Only the first entry is shown, and the price gets "元" appended; a price of 6
            	// displays as "6元".
            	GoodsInfo goodInfos = goodsInfos.get(0);
				goodName.setText(goodInfos.getName());
				goodInfo.setText(goodInfos.getSynopsis());
				goodPrice.setText(goodInfos.getPrice()+"元");
            }
         }
		else {
			// All three fields are cleared only when goods is null; when goods exists but its list
			// is null, they keep the layout's default text.
			goodName.setText("");
			goodInfo.setText("");
			goodPrice.setText("");
		}

		if (headview != null) {
			headview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		addView(headview);
	}

	public void setGoodsOrderInfo(GoodsOrderInfo goodsOrderInfo) {

	}

	/**
	 * 设置页面内容
	 */
	public void setTextInfo() {
		if (goods != null) {
			
			if (goodsInfo != null) {
				goodName.setText(goodsInfo.getName());
				goodInfo.setText(goodsInfo.getSynopsis());
				goodPrice.setText(goodsInfo.getPrice()+"元");
			} else {
			
				// With no stored GoodsInfo, the synopsis and price are cleared while the name
				// keeps whatever it showed before.
				goodInfo.setText("");
				goodPrice.setText("");
			}
		}
	}

	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}
	/**
	 * This only stores the value; setTextInfo must be called afterwards to display it.
	 */
	public void setGoodsInfo(GoodsInfo goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

}
