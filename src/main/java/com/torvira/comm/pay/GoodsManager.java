/*
 * Keeps the goods on sale and the chosen order option in static state for one pay screen. init
 * clears earlier state and reads a Goods from the Bundle. createRadio adds a radio button for each
 * order option of the first GoodsInfo and maps each button id to its option. getCheckedGoodsInfo
 * reads the checked button back and copies that option's price, US price and type onto the
 * GoodsInfo. Because all state is static, only one screen can use it at a time.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.comm.activity.PayHeadView;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsManager {
	private static Goods mGoods ;
	private static RadioGroup radiogroupType;
	/**
	 * Keys are the view ids of the buttons added by createRadio; values are the order options
	 * those buttons stand for.
	 */
	private static HashMap<Integer, GoodsOrderInfo> radiobuttonInfo =new HashMap<Integer, GoodsOrderInfo>();
	
	private static ImageView paytypeline;
	private static RelativeLayout paytypehead;

	/**
	 * Labels for order-type codes 1, 2 and 3 as used by TypeCode.
	 */
	private static String one="单次";
	private static String moment="包月";
	private static String buy="买断";
	
	/**
	 * The bundle must be non-null. Clearing first keeps goods from an earlier screen from
	 * surviving when the "GOODS" key is missing.
	 */
	public static void  init(Bundle bundle ,  Activity  act){
		UnInitInfos();
		if(bundle.containsKey("GOODS")){
			mGoods = (Goods)bundle.getSerializable("GOODS");
		}
		if (null == mGoods) {
			PayUtil.showTip(act, "商品信息为空!");
			// finish() does not stop this method, so the caller keeps running with null goods.
			act.finish();
		}
	}

	public static Goods getGoods(){
		return mGoods;
	}
	
	/**
	 * Returns null, never an empty list, when goods info is missing or the first entry has no
	 * orders. init must have stored goods first, or getGoods() is null.
	 */
	public static ArrayList<GoodsOrderInfo> getOrderList(){
		GoodsInfo goodsinfo = null;
		if (getGoods().getGoodsInfo() != null
				&& getGoods().getGoodsInfo().size() > 0) {
			goodsinfo = getGoods().getGoodsInfo().get(0);
		}

		ArrayList<GoodsOrderInfo> goodsOrderInfoArr = null;
		if (goodsinfo != null && goodsinfo.getOrderList() != null
				&& goodsinfo.getOrderList().size() > 0) {
			goodsOrderInfoArr = goodsinfo.getOrderList();
		}
		return goodsOrderInfoArr;
	}
	/**
	 * Selection rule: use the checked button's option if the group has more than one child and its
	 * id is mapped; otherwise use the first order. With three options and the second button
	 * checked, that option's price, US price and type are written onto the shared GoodsInfo in
	 * place.
	 */
	public static GoodsInfo getCheckedGoodsInfo(){
		GoodsInfo goodsinfo = null;
		if (getGoods().getGoodsInfo() != null
				&& getGoods().getGoodsInfo().size() > 0) {
			goodsinfo = getGoods().getGoodsInfo().get(0);
		}
		GoodsOrderInfo goodsOrderInfo = null;
		if (goodsinfo != null && goodsinfo.getOrderList() != null
				&& goodsinfo.getOrderList().size() > 0) {
			if(radiogroupType != null && radiogroupType.getChildCount() > 1){
				int radioid=radiogroupType.getCheckedRadioButtonId();
				goodsOrderInfo = getCheckGoodsOrderInfo(radioid);
			}
			if(goodsOrderInfo == null ){
				goodsOrderInfo = goodsinfo.getOrderList().get(0);
			}
		}
		
		if(goodsOrderInfo != null){
			goodsinfo.setPrice(goodsOrderInfo.getPrice());
			goodsinfo.setUsprice(goodsOrderInfo.getUsprice());
			goodsinfo.setType(goodsOrderInfo.getType());
		}
		return goodsinfo;
	} 
	public static GoodsOrderInfo getCheckGoodsOrderInfo(int radioid){
		GoodsOrderInfo goodsorderInfo =null;
		if(radiobuttonInfo != null && radiobuttonInfo.containsKey(radioid)){
			goodsorderInfo = radiobuttonInfo.get(radioid);
		}
		return goodsorderInfo;
	}
	/**
	 * One option hides the header and divider and adds no buttons. A null list hides them too. Two
	 * or more options show them and add a button per option; an empty list cannot arrive because
	 * getOrderList returns null for it.
	 */
	public static void createRadio(PayHeadView  head,Context  context , RadioGroup mradiogroupType){
		radiogroupType =  mradiogroupType;
		paytypeline = (ImageView)head.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paytypeline", "id"));
		paytypehead = (RelativeLayout)head.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paytypehead", "id"));
		if (getGoods() != null) {
			getGoods().getGoodsInfo();
			ArrayList<GoodsOrderInfo> orderinfoArr = getOrderList();
			if (orderinfoArr != null) {
				int size = orderinfoArr.size();
				if (size == 1) {
					paytypeline.setVisibility(View.GONE);
					paytypehead.setVisibility(View.GONE);
				} else if (size > 1) {
					paytypeline.setVisibility(View.VISIBLE);
					paytypehead.setVisibility(View.VISIBLE);
					for (int i = 0; i < size; i++) {
						GoodsOrderInfo info = orderinfoArr.get(i);
						RadioButton radiobtn = new RadioButton(context);
						radiobtn.setButtonDrawable(InitResoures.INSTANCE
								.findviewbystr(
										"nskypayd_btn_radio_select_state",
										"drawable"));
						String str  =TypeCode(info.getType());
						radiobtn.setText(str);
						radiobtn.setTextAppearance(context, InitResoures.INSTANCE.findviewbystr("TextAppear_Theme_txt14Blacknskypayd", "style"));
						mradiogroupType.addView(radiobtn);
						// RadioGroup gives a child without an id a generated id when it is added,
						// so getId is read only after addView for both check and the map key.
						if(i == 0){
							mradiogroupType
							.check(radiobtn.getId());
						}
						radiobuttonInfo.put(radiobtn
								.getId(), getOrderList().get(i));
					}
				}
			} else {
				paytypeline.setVisibility(View.GONE);
				paytypehead.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Any code other than 1, 2 or 3 gives an empty label.
	 */
	private static String TypeCode(int type){
		String str = "";
		switch (type) {
		case 1:
			 str = one;
			break;
		case 2:
			 str = moment;
			break;
		case 3:
			 str = buy;
			break;
		default:
			break;
		}
		return str;
	}
	/**
	 * Only drops references; buttons already added stay in their RadioGroup.
	 */
	public static void UnInitInfos(){
		mGoods = null;
		paytypeline =null;
		paytypehead = null;
		radiobuttonInfo.clear();
		radiogroupType= null;
	}
}
