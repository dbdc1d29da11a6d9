/*
 * Turns purchase SDK results, posted by IAPListener, into on-screen feedback and passes a summary
 * on to a second Handler given to the constructor. Being a Handler made with no Looper argument,
 * it handles messages on the thread that built it. A start-up status of 100 forwards message 1105
 * with arg1 1. Any other start-up status shows a toast and forwards 1105 with arg1 0. A billing
 * result shows a tip or a dialog and always forwards 1201 with its arg1. Query and unsubscribe
 * results only show a dialog and close the progress indicator, and nothing is forwarded for them.
 */
package com.torvira.comm.pay.CNMM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.util.InitResoures;

public class IAPHandler extends Handler {
	
	/** 初始化完成  */
	public static final int INIT_FINISH = 10000;
	 /** 计费完成 */
	public static final int BILL_FINISH = 10001;
	 /** 查询完成*/
	public static final int QUERY_FINISH = 10002;
	/** 退订完成 */
	public static final int UNSUB_FINISH = 10003;


	/**
	 * Typed as Context but cast to Activity in showDialog; the constructor only accepts an
	 * Activity, so the cast holds.
	 */
	private Context context;
	
	/**
	 * Receives forwarded results as message 1105 for start-up and 1201 for billing, with arg1 1 on
	 * success and 0 otherwise.
	 */
	private Handler mHandler;
	
	public IAPHandler(Activity context,Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:{	
			// msg.obj is the boxed int status set in IAPListener.onInitFinish; it is unboxed to
			// compare with 100, and any other value is shown as text.
			if((Integer)msg.obj == 100){
				mHandler.obtainMessage(1105, 1,0).sendToTarget();
			}else{
				initShow(String.valueOf(msg.obj));
				mHandler.obtainMessage(1105, 0,0).sendToTarget();
			}
		} break;
		case BILL_FINISH:{
			// arg1 is 1 when IAPListener saw status 102 or 104 and 0 otherwise; only the failure
			// path closes the progress indicator here.
			if(msg.arg1==1){
				PayUtil.showTip(context, (String)msg.obj);
			}else{
				PayUtil.closeProgress();
				showDialog("商品购买", (String)msg.obj);
			
			}
			mHandler.obtainMessage(1201, msg.arg1,0).sendToTarget();
		} break;
		case QUERY_FINISH:{
			showDialog("已购商品查询", (String)msg.obj);
			PayUtil.closeProgress();
			} break;
		case UNSUB_FINISH:
		 { 
			showDialog("已购商品退订", (String)msg.obj);
			PayUtil.closeProgress();
			} break;
		}
	}
	
	private void initShow(String msg){
		Toast.makeText(context,"初始化："+ msg ,Toast.LENGTH_LONG).show();
	}

	
	public void showDialog(String title, String msg) {
		// Skips the dialog when the activity is finishing, so no window is attached to an activity
		// that is going away.
		if (context != null && !((Activity)context).isFinishing()) {
			InitResoures.INSTANCE.setCurrActivity(context);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setIcon(context.getResources()
					.getDrawable(InitResoures.INSTANCE.findviewbystr("nskypayd_infoicon", "drawable")));
			// A null message still gives a readable dialog.
			builder.setMessage(msg==null?"Undefined error":msg);
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

   
}
