/*
 * Tablet payment screen: it shows the checked goods' name and synopsis in fixed TextViews, with
 * the pay-type list below them. The Handler is created before init, because MsgManager.init
 * receives it and every message it gets is routed to MsgManager.handMsg. init sets up each manager
 * from the intent extras. addControlEvent then binds the list, the confirm and close images, and
 * the goods text. The list has no header or footer, so the confirm listener casts getAdapter
 * straight to PayTypeAdapterForPad. Confirming a selected type calls MsgManager.doPaySureBtn; the
 * back key and close image open the exit dialog.
 */
package com.torvira.comm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvira.api.bean.GoodsInfo;
import com.torvira.comm.activity.adapter.PayTypeAdapterForPad;
import com.torvira.comm.bean.GoodsType;
import com.torvira.comm.pay.AlertDialogManager;
import com.torvira.comm.pay.ClassFeflect;
import com.torvira.comm.pay.GoodsManager;
import com.torvira.comm.pay.MsgManager;
import com.torvira.comm.pay.OrderManager;
import com.torvira.comm.pay.PayPOS;
import com.torvira.comm.pay.PayStr;
import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.pay.api.Api;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;
import java.util.HashMap;

/**pad界面Activity
 */
public class PayTypeListActivityForPad extends Activity {




	private Activity INSTANCE;
	private String paytypeStr;
	private ListView paylist;
	private ImageView back;
	/**
	 * Created in addHandler and shared with MsgManager through init.
	 */
	private Handler iHandler;

	private int isPayType=-1;
	private RadioGroup mradiogroupType;
	/**
	 * Keys are radio-button view ids, each mapped to the GoodsInfo that button shows.
	 */
	HashMap<Integer, GoodsInfo> radiobuttonInfo=new HashMap<Integer, GoodsInfo>();
	private ImageView truepay;
	private TextView GoodsName;
	private TextView GoodsSynopsis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		InitResoures.INSTANCE.setCurrActivity(this);
		int contentViewId = InitResoures.INSTANCE.findviewbystr("nskypayd_pad_dialog", "layout");
		setContentView(contentViewId);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Must precede init, otherwise MsgManager.init would receive a null handler.
		addHandler();
		init(bundle);
		addControlEvent();
		
	}

	/**
	 * @param bundle
	 * @descript 初始化数据
	 */
	private void init(Bundle bundle) {
		Api.init(bundle);
	    MsgManager.init(INSTANCE,iHandler);
		GoodsManager.init(bundle, INSTANCE);
		OrderManager.init(bundle);
		analyticPayType(bundle);
		// Set up here, before the close image or back key can open a dialog.
		AlertDialogManager.init(INSTANCE);
	

	}
	
	/**
	 * @param bundle
	 * @description 解析paytype
	 */
	private void analyticPayType(Bundle bundle) {
	
		paytypeStr = PayStr.creatPayStr(bundle, INSTANCE);
		
	}

	private void addHandler() {
		// Built with no Looper, so it binds to the creating thread's looper, the main thread here,
		// and handleMessage runs on the UI thread.
		iHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				MsgManager.handMsg(msg);
				super.handleMessage(msg);
			};
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; PayPOS.XMLResult is called only when ClassFeflect.isExist(6) is
		// true.
		if (ClassFeflect.isExist(6)) {
			PayPOS.XMLResult(INSTANCE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	private void addControlEvent() {
		
		paylist = (ListView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_payTypeList", "id"));
		paylist.setDividerHeight(0);
		createRadiotype();

		truepay = (ImageView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_nskypayd_pad_btnPay", "id"));
		truepay.setOnClickListener(new payOnclickListener());
		back = (ImageView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_btnClose", "id"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialogManager.showDialog(-1, "支付未完成，确定退出支付？", isPayType);

			}
		});
		GoodsName = (TextView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_goodName", "id"));// 商品名称
		GoodsSynopsis = (TextView) findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_pad_goodDescr", "id"));// 商品描述
		// Called last, because it writes into the two TextViews found just above.
		showGoodsInfo();
	}

	private void showGoodsInfo() {
		
		// Nothing is written when there are no goods. Otherwise each field falls back to "数据错误！"
		// on its own: a checked GoodsInfo with an empty name but a synopsis of "Gold" shows the
		// placeholder name and "Gold".
		if(GoodsManager.getGoods()!=null){
			GoodsInfo currGoodsInfo = GoodsManager.getCheckedGoodsInfo();
			String GoodName="数据错误！";
			String GoodSynopsis="数据错误！";
			if(currGoodsInfo!=null && !TextUtils.isEmpty(currGoodsInfo.getName()))
				GoodName=currGoodsInfo.getName();
			if(currGoodsInfo!=null && !TextUtils.isEmpty(currGoodsInfo.getSynopsis()))
				GoodSynopsis=currGoodsInfo.getSynopsis();
			
			GoodsName.setText(GoodName);
			GoodsSynopsis.setText(GoodSynopsis);
		}
	}

	/**
	 * @descript 初始化支付类型列表
	 */
	private void createRadiotype() {
		
		// Set directly with no header or footer, so getAdapter returns this same object, which the
		// confirm listener relies on when casting.
		PayTypeAdapterForPad adapter = new PayTypeAdapterForPad(this);
		adapter.setList(PayUtil.createPayList(paytypeStr));
		paylist.setAdapter(adapter);
	}

	/**
	 * @descript 初始化商品列表
	 */
	private void createPaytype() {
	
		if(GoodsManager.getGoods()!=null){
			ArrayList<GoodsInfo> list = GoodsManager.getGoods().getGoodsInfo();
			if(list!=null){
				int length=list.size();
				for(int i=0;i<length;i++){
					GoodsInfo goodsInfo = list.get(i);
					RadioButton radiobtn=new RadioButton(this);
					radiobtn.setButtonDrawable( InitResoures.INSTANCE.findviewbystr("nskypayd_btn_radio_select_state", "drawable"));
					radiobtn.setText(goodsInfo.getTypeStr());
					radiobtn.setTextAppearance(this, InitResoures.INSTANCE.findviewbystr("TextAppear_Theme_txt14Blacknskypayd", "style"));
					// RadioGroup gives a child without an id a generated id when it is added, so
					// getId is read only after addView. The check and the map key use that
					// generated id.
					mradiogroupType.addView(radiobtn);
					if(i==0){
						mradiogroupType.check(radiobtn.getId());
					}
					// The map value is read from the goods list again at index i, the same entry
					// as goodsInfo.
					radiobuttonInfo.put(radiobtn.getId(), GoodsManager.getGoods().getGoodsInfo().get(i));
				}
			}
		}
		mradiogroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(radiobuttonInfo.containsKey(checkedId)){
					radiobuttonInfo.containsKey(checkedId);
				}
				
			}
		});
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			AlertDialogManager.showDialog(-1, "支付未完成，确定退出支付？", isPayType);
			// The key is consumed here, so the dialog decides whether the screen is left.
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
			    	  	
			  	// No unwrapping is needed here because the list has no header or footer views.
			  	PayTypeAdapterForPad o2=(PayTypeAdapterForPad) paylist.getAdapter();
			  if(o2!=null){
				  ArrayList<GoodsType> list = o2.getList();
				  int len=list.size();
				  // 0 means nothing selected; a selected row whose id is 0 or below also counts as
				  // no choice.
				  int istype=0;
				  for(int i=0;i<len;i++){
					  
					  GoodsType goodsType = list.get(i);
					
					    if(goodsType.isSelected()){
					    	// The first selected row wins. If rows 2 and 4 were both flagged, only
					    	// row 2's id is used.
					    	istype=goodsType.getTypeId();
					    	break;
					    }
					  
				  }
				  if(istype>0){
					  
					// Recorded before the pay call so later exit dialogs get the confirmed type.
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
