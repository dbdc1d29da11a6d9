/*
 * Shows a pay-result alert built on a static Context that init must set before any showDialog
 * call. Types 1 and 5 get only an OK button. FINISH_PAY adds Cancel, and its OK finishes the
 * Activity and reports code 1012 through the pay manager.
 */
package com.torvira.comm.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.torvira.comm.util.InitResoures;
import com.torvira.comm.util.initTreaty.InitTreaty;

public class AlertDialogManager {
	
	public static final  int FINISH_PAY = -1;
	/**
	 * Must be an Activity when the finishing dialog is used, because its OK handler casts it to
	 * one.
	 */
	private static  Context mContext ; 
	public static void init(Context context){
		mContext = context;
	}
	public static void showDialog(int payType, String msg){
		showDialog(payType, msg,FINISH_PAY);
	}
	public static void showDialog(int payType, String msg,int finishPay){
		// A null or empty message is replaced with a fixed default text.
		msg = TextUtils.isEmpty(msg) ? "支付异常": msg;
		// Any type other than 1, 5 or FINISH_PAY shows no dialog.
		switch (payType) {
		case 1:
			createDialog(msg,false);
			break;
		case 5:
			createDialog(msg,false);
			break;
		case FINISH_PAY:
			createDialog(msg,true,finishPay);
			break;
		}
	}
	private static void createDialog(String msg,final boolean res){
		createDialog(msg, res, FINISH_PAY);
		
	}
	private static void createDialog(String msg,final boolean res,final int finishPay){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(InitResoures.INSTANCE.findviewbystr("nskypayd_infoicon", "drawable"));
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				// The Activity is finished before the callback runs, and finishPay is passed
				// through unchanged as the callback's last argument.
				if(res ){
					((Activity)mContext).finish();
					InitTreaty.getPayManager().doCallbackisPay(1012, "",finishPay);
				} 
			}
		});
		if(res ){
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
		}
		
		builder.show();
	}
}
