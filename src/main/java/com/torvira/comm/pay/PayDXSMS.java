/*
 * Runs the SMS and monthly-subscription payment flow. It builds a request signed over its fields,
 * passes it to UserApi.payReq, and later turns the result that comes back through onActivityResult
 * into status callbacks on the pay manager. The static outid is shared state: PayaboutDXSMS sets
 * it from the goods data, and the order-based Pay and unsubscribe helpers and the public
 * unsubscribe read it, so PayaboutDXSMS should run before them. Payment starts from pay, which
 * uses the stored number, or from PayDialog, which asks the user for one.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.imusic.imuapp.app.MusicException;
import com.imusic.imuapp.sdk.UserApi;
import com.imusic.imuapp.utils.Signature;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.api.bean.Order;
import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PayDXSMS {
	public static final String operate = "0";
	/**
	 * 取消包月
	 */
	public static final String unsubscribe = "1";
	public static final String productType = "110";
	
	/**
	 * Returns false when payReq returns false and also when it throws IOException or
	 * MusicException, since both are caught and only logged; the last argument is a raw resource
	 * id looked up by name through InitResoures.
	 */
	private static boolean Pay(Activity activity,String operate,String mobileNum,String songId,String songDescription,String productId,String cpId,String orderId,String sTime,String signature){
		boolean ret= false;
		try {
			ret= UserApi.payReq(activity, operate, mobileNum, songId, songDescription, productId, cpId, orderId, sTime, signature,InitResoures.INSTANCE.findviewbystr("best_pay_lite", "raw"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MusicException e) {
			e.printStackTrace();
		}
		
		
		return ret;
	}
	public static void Pay(Activity activity,String operate,String mobileNum,String songId,String songDescription,String productId,String cpId,String orderId){
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
		String timestamp = dateFormat.format(new Date());
		// The fields are joined with "__" in a fixed order and songDescription is left out, so
		// operate "0", empty song id, product p, cp c, order o and timestamp T give
		// "0__m____p__c__o__T" for mobile m.
		String baseString = operate+"__"+mobileNum+"__"+songId+"__"+productId+"__"+cpId+"__"+orderId+"__"+timestamp;
		// sTime sends the exact timestamp that was signed, so the request and its signature carry
		// the same value.
		String sTime = timestamp;
		String signature = "";
		try {
				// If the HMAC computation throws, the exception is logged and the request is still
				// sent with signature at its initial value.
				signature = Signature.calculateRFC2104HMAC(baseString, "HMAC_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		boolean isOpen=PayDXSMS.Pay(activity, operate, mobileNum, songId, songDescription, productId, cpId, orderId, sTime, signature);
		// A false result covers both a refused payment page and a caught exception, and in either
		// case the user sees the same network tip.
		if(!isOpen){
			PayUtil.showTip(activity, "打开支付页面失败，请检查网络");
		}
	}
	/**
	 * Signs the request the same way as the public Pay but ignores the result, so no tip is shown
	 * on failure.
	 */
	private static void unsubscribe(Activity activity,String operate,String mobileNum,String songId,String songDescription,String productId,String cpId,String orderId){
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
		String timestamp = dateFormat.format(new Date());
		String baseString = operate+"__"+mobileNum+"__"+songId+"__"+productId+"__"+cpId+"__"+orderId+"__"+timestamp;
		String sTime = timestamp;
		String signature = "";
		try {
				signature = Signature.calculateRFC2104HMAC(baseString, "HMAC_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		PayDXSMS.Pay(activity, operate, mobileNum, songId, songDescription, productId, cpId, orderId, sTime, signature);
	}
	/**
	 * Stays null until PayaboutDXSMS finds a type-9 channel, and keeps the value from the most
	 * recent goods that were checked.
	 */
	private static String outid = null;
	/**
	 * Maps an Order onto the eight-argument Pay: ObjId becomes the song id, the order sign becomes
	 * the description, outid becomes the product id and productType becomes the cp id.
	 */
	private static void Pay(Activity activity,Order orderId,String mobileNumber){
		GoodsManager.getGoods();
		String ObjId	= "";
		// The song id carries OrderManager.mObjid only when outid is "13"; for any other value it
		// stays empty.
		if("13".equals(outid)){
			ObjId = String.valueOf(OrderManager.mObjid);
		}else{
			ObjId	= "";
		}
		Pay(activity, PayDXSMS.operate, mobileNumber, ObjId, orderId.getOrderSign(), outid, PayDXSMS.productType, orderId.getOrderId());
	}
	
	/**
	 * Cancels without an Order: the song id and description are empty, the order id is the current
	 * time in milliseconds, and the activity is registered with InitResoures before the call.
	 */
	public static void unsubscribe(Activity activity){
		InitResoures.INSTANCE.setCurrActivity(activity);
		PayDXSMS.unsubscribe(activity, PayDXSMS.unsubscribe, PayUtil.getMobileNumber(activity), new String(), new String(), outid, PayDXSMS.productType, String.valueOf((new Date()).getTime()));
	}
	/**
	 * Same field mapping as the order-based Pay, but it sends operate code "1" through the public
	 * Pay, so a failed call still shows the network tip.
	 */
	private static void unsubscribe(Activity activity,Order orderId,String mobileNumber){
		GoodsManager.getGoods();
		String ObjId	= "";
		if("13".equals(outid)){
			ObjId = String.valueOf(OrderManager.mObjid);
		}else{
			ObjId	= "";
		}
		Pay(activity, PayDXSMS.unsubscribe, mobileNumber, ObjId, orderId.getOrderSign(), outid, PayDXSMS.productType, orderId.getOrderId());
	}
	/**
	 * 弹出输入手机号码的对话框
	 */
	public static void PayDialog(final Activity activity,final Order mOrder){
		// Returns without any message when there is no live activity, because a dialog needs a
		// window that is not finishing.
		if(activity == null || activity.isFinishing()) return;
		if(mOrder==null) {
			PayUtil.showTip(activity, "数据错误!");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		
		LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER;
		lp.weight=1f;
		
		final EditText et = new EditText(activity);
		et.setGravity(Gravity.LEFT);
		et.setLayoutParams(lp);
		et.setHint("输入手机号码");
		
		builder.setView(et);
		// Confirm starts the payment with whatever text is in the field, including an empty one.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				PayDXSMS.Pay(activity,mOrder, et.getText().toString());
				arg0.dismiss();
			}
		});
		// Cancel runs the unsubscribe request with the same order and the typed text.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				PayDXSMS.unsubscribe(activity,mOrder, et.getText().toString());
				arg0.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	public static void pay(Activity activity,Order mOrder){
		// Uses the stored number directly and shows no prompt.
		String number = OrderManager.IphoneNumber;
		
		PayDXSMS.Pay(activity,mOrder, number);
	}
	public static void ShowDialog(final Activity activity){
        // Only requests an order of type 9 with an empty string from MsgManager.
        MsgManager.getOrder(9,new String());
	}
	//短信和包月
	/**判断是否有短信支付通道*/
	public static boolean PayaboutDXSMS(){
		GoodsInfo mGoodsInfo  = GoodsManager.getCheckedGoodsInfo();
		return PayaboutDXSMS(mGoodsInfo );
	}
	/**
	 * The first non-null entry with payType 9 decides the result. For the list [null, type 3, type
	 * 9 with outid "13"], outid becomes "13" and the method returns true. A type-9 entry with an
	 * empty outid still overwrites outid but returns false.
	 */
	public static boolean PayaboutDXSMS(GoodsInfo mGoodsInfo){
		if(mGoodsInfo==null||mGoodsInfo.getOutlist()==null||mGoodsInfo.getOutlist().size()<=0){
			return false;
		}
		ArrayList<GoodsOutInfo> outlist = mGoodsInfo.getOutlist();
		
		for (int i = 0; i < outlist.size(); i++) {
			GoodsOutInfo mGoodsOutInfo = outlist.get(i);
			if(mGoodsOutInfo==null)
				continue;
			int payType = mGoodsOutInfo.getPayType();
			if(payType == 9){//如果有短信支付通道
				outid = mGoodsOutInfo.getOutid();
				return(TextUtils.isEmpty(outid)?false:true);
			}
		}
		return false;
	}
	
	public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
		onActivityResult(activity, requestCode, resultCode, data, true);
	}
	
	public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data,boolean doFinish){
		final Activity context=activity;
		// Only request code 199 is handled. A returned mobile number is saved before the result is
		// checked.
		if(requestCode==199){
			if(data!=null){
				String mobileNumber=data.getStringExtra("MobileNumber");
				PayUtil.SaveMobileNumber(context, mobileNumber);
			}
			// Codes 0 and 1 report status 1018 and may finish the activity. Codes 2 and 3 report
			// 1016 and leave the activity open. Any other code only shows a tip. All reports use
			// the current type-9 order.
			if(resultCode==0){
				//支付成功
				if(InitTreaty.getPayManager()!=null) InitTreaty.getPayManager().doCallbackisPay(1018, OrderManager.getCurrOrder(9).getOrderId(),9);
				if(doFinish)
					context.finish();
			}else if(resultCode==1){
				//正在计费，还没计费成功。对第三方应用来说，也认为是计费成功了
				if(InitTreaty.getPayManager()!=null) InitTreaty.getPayManager().doCallbackisPay(1018, OrderManager.getCurrOrder(9).getOrderId(),9);
				if(doFinish)
					context.finish();
			}else if(resultCode==2){
				//手机号码错误
				if(InitTreaty.getPayManager()!=null) InitTreaty.getPayManager().doCallbackisPay(1016, OrderManager.getCurrOrder(9).getOrderId(),9);
			}else if(resultCode==3){
				//不能进行个人支付（个人账户余额不足）
				if(InitTreaty.getPayManager()!=null) InitTreaty.getPayManager().doCallbackisPay(1016, OrderManager.getCurrOrder(9).getOrderId(),9);
			}else if(resultCode==4){
				//用户取消
				PayUtil.showTip(context, "支付失败");
			}else{
				//默认，当作支付失败
				PayUtil.showTip(context, "支付失败");
			}
		}
	}
}
