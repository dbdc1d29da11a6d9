/*
 * Phone payment screen: a list whose header is a PayHeadView holding the goods radio group, whose
 * rows are pay types, and whose footer is a PayButtomView holding the confirm button. onCreate
 * must run init before addControlEvent, because paytypeStr feeds the adapter. addControlEvent must
 * run before createPaytype, because it creates head and mradiogroupType. Checking a goods radio
 * copies that order's price into every pay-type row. Confirming passes the first selected type id
 * to MsgManager.doPaySureBtn. The back key and the close image both open the exit dialog instead
 * of leaving.
 */
package com.torvira.comm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.torvira.comm.activity.adapter.PayTypeAdapter;
import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.pay.AlertDialogManager;
import com.torvira.comm.pay.ClassFeflect;
import com.torvira.comm.pay.GoodsManager;
import com.torvira.comm.pay.MsgManager;
import com.torvira.comm.pay.PayDXSMS;
import com.torvira.comm.pay.PayPOS;
import com.torvira.comm.pay.PayStr;
import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;

/**支付界面Activity
 */
public class PayTypeListActivity extends Activity {

	private RadioGroup mradiogroupType;
	PayTypeAdapter adapter;
	private Activity INSTANCE;
	private String paytypeStr;
	private PayHeadView head;
	private ListView paylist;
	private PayButtomView btm;
	private ImageView back;
	
	/**
	 * Stays -1 until a pay type is confirmed; its current value is passed with every exit dialog.
	 */
	private int isPayType=-1;

	private ImageView truepay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		InitResoures.INSTANCE.setCurrActivity(INSTANCE);
		int contentViewId = InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_act", "layout");
		setContentView(contentViewId);
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras; the bundle is passed on
		// unchecked.
		Bundle bundle = intent.getExtras();
		init(bundle);
		addControlEvent();
		createPaytype();
		
	}

	/**
	 * @param bundle
	 * @descript 初始化数据
	 */
	private void init(Bundle bundle) {
		PayUtil.Init(INSTANCE, bundle);
		analyticPayType(bundle);

	}

	/**
	 * @param bundle
	 * @description 解析paytype
	 */
	private void analyticPayType(Bundle bundle) {
	
		// Stored for createRadiotype, which runs later from addControlEvent.
		paytypeStr = PayStr.creatPayStr(bundle, INSTANCE);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from another screen; PayPOS.XMLResult runs only
		// when ClassFeflect.isExist(6) is true.
		if (ClassFeflect.isExist(6)) {
			PayPOS.XMLResult(INSTANCE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	private void addControlEvent() {
		
		head = new PayHeadView(this, GoodsManager.getGoods());
		// The radio group lives inside the inflated header, so it is looked up on head rather than
		// on the activity content.
		mradiogroupType = (RadioGroup) head.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paytyep_ridia", "id"));
	
		paylist = (ListView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paylist", "id"));
		paylist.setDividerHeight(0);
		btm =  new PayButtomView(this);
		  // Must come after head and btm exist, since it adds them to the list.
		  createRadiotype();
		// The confirm button is part of the footer view, so it is found through btm.
		truepay = (ImageView) btm.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_truepay", "id"));
		truepay.setOnClickListener(new payOnclickListener());
		back = (ImageView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_paylist_close", "id"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialogManager.showDialog(-1, "支付未完成，确定退出支付？", isPayType);

			}
		});
	}

	/**
	 * @descript 初始化支付类型列表
	 */
	private void createRadiotype() {
		
		adapter = new PayTypeAdapter(INSTANCE);
		adapter.setList(PayUtil.createPayList(paytypeStr));
		// Header and footer are added before setAdapter, which older Android versions require.
		paylist.addHeaderView(head);
		paylist.addFooterView(btm);
		paylist.setAdapter(adapter);
	}

	/**
	 * @descript 初始化商品列表
	 */
	private void createPaytype() {
		// The listener is set only after GoodsManager fills the group, so checks made while
		// filling never reach it.
		GoodsManager.createRadio(head, INSTANCE, mradiogroupType);
		mradiogroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(GoodsManager.getCheckGoodsOrderInfo(checkedId)!=null){
					if(adapter!=null){
					ArrayList<GoodsType> arr = adapter.getList();
					if(arr!=null&&arr.size()>0){
						
						for(int i=0;i<arr.size();i++){
						 // Each row gets the same price: if the checked id maps to an order priced
						 // 10, every pay type shows price 10. notifyDataSetChanged then redraws
						 // the rows.
						 arr.get(i).setPrice(GoodsManager.getCheckGoodsOrderInfo(checkedId).getPrice());
						}
					}
					adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			AlertDialogManager.showDialog(-1, "支付未完成，确定退出支付？", isPayType);
			// Returning true consumes the key, so the default back handling never finishes the
			// activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * 按钮事件
	 */
	private class payOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if(paylist!=null){
			
				ListAdapter adapter2 = paylist.getAdapter();
			 if(adapter2!=null){
				 // 列表带有头尾视图，真正的适配器被包装在内
				 HeaderViewListAdapter o=(HeaderViewListAdapter) adapter2;
				  
				 ListAdapter wrappedAdapter = o.getWrappedAdapter();
				  
				  if(wrappedAdapter!=null){
					  	// The adapter passed to setAdapter is unwrapped and cast back to
					  	// PayTypeAdapter to reach its rows.
					  	PayTypeAdapter o2=(PayTypeAdapter) wrappedAdapter;
						  ArrayList<GoodsType> list = o2.getList();
						  int len=list.size();
						  int istype=0;
						  // Only the first selected row counts, and only if its id is above 0.
						  // With rows [unselected, selected id 3], istype becomes 3, is kept in
						  // isPayType, and goes to doPaySureBtn. With no selection, the tip is
						  // shown.
						  for(int i=0;i<len;i++){
							  
							  GoodsType goodsType = list.get(i);
							
							    if(goodsType.isSelected()){
							    	istype=goodsType.getTypeId();
							    	break;
							    }
							  
						  }
						  if(istype>0){
							  
							isPayType=istype;
							  MsgManager.doPaySureBtn(istype);
							  
						  }else{
							  //没选择支付方式id
							  PayUtil.showTip(INSTANCE, "请选择一种支付方式");
						  }
						  
				  }
				 
				 
			 }
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to PayDXSMS after the default handling.
		PayDXSMS.onActivityResult(this, requestCode, resultCode, data);
	}
	
}
