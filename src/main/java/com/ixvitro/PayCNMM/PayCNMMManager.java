/*
 * Runs one purchase through the PayCNMM SDK and reports the outcome to a callback supplied by the
 * caller. Pay clears and refills the shared static fields. Only when a user is found does it build
 * a Handler, set the current activity and initialize the SDK with that Handler. The SDK then sends
 * messages back: a successful 1105 shows a progress dialog and places the order for the stored
 * code and count. A 1201 either reports success (code 1011) and closes the dialog through PAY_END,
 * or closes it, shows the message text and reports failure (code 1012). Because all state is
 * static, a new Pay call replaces the one before it.
 */
package com.ixvitro.PayCNMM;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.torvira.comm.pay.PayCNMM;
import com.torvira.comm.pay.PayUtil;
import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;
import com.torvira.comm.util.InitResoures;
import com.ixvitro.manager.UserManager;

public class PayCNMMManager {

	private static Handler mHandler;
	private static Context mContext;
	private static String mAppid;
	private static String mAppkey;
	private static String mCode;
	private static int mNum;
	private static PayIsPayedCommBackListenner mPayback;

	public static final int PAY_END = 4097;

	private static void Init(Context context) {
		// InitHandler creates the Handler with no Looper argument, so it binds to the thread that
		// calls Pay, and that thread must have a Looper.
		InitHandler();
		InitResoures.INSTANCE.setCurrActivity(context);
		doPayCNMM(context, mHandler);
	}

	/**
	 * 创建处理支付消息的Handler
	 */
	private static void InitHandler() {
		// 支付接口返回的消息主要在Handler中进行处理
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The success branch casts the context given to Pay to Activity, so that context
				// must be an Activity.
				case 1201:
					// 判断支付状态
					if (msg.arg1 == 1) {
						((Activity) mContext).runOnUiThread(new openRingSetOrder());
					} else {
						PayUtil.closeProgress();
						PayUtil.showTip(mContext, (String) msg.obj);
						if(mPayback!= null){
							mPayback.callBack(1012, "-1", 0, 0, 5);
						}
					}
					break;
				case 1105:
					if (msg.arg1 == 1) {
						PayUtil.showProgressDialog(mContext, "请稍等...");
						PayCNMM.checkAndOrder(mContext, mCode, mNum);
					} else {
						PayUtil.closeProgress();
					}
					break;
				case PAY_END:
					PayUtil.closeProgress();
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 购买主入口
	 * @param appid
	 * @param appkey
	 * @param code
	 * @param num
	 * @param back
	 * @param context
	 */
	public static void Pay(String appid, String appkey, String code, int num, PayIsPayedCommBackListenner back, Context context){
		Uninit();
		mAppid = appid;
		mAppkey = appkey;
		mCode = code;
		mNum = num;
		mContext = context;
		mPayback = back;
		if(UserManager.getUser(context)!=null){
			Init(context);
		}
	}

	private static void Uninit() {
		mContext = null;
		mHandler = null;
		mAppid = null;
		mAppkey = null;
		mCode = null;
	}

	// ----------------------------------- PayCNMM Section

	public static void doPayCNMM(Context context, Handler handler) {
		payAboutCNMM(context, handler);
	}
	
	private static class openRingSetOrderTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	private static class openRingSetOrder implements Runnable {
		@Override
		public void run() {
			if(mPayback != null){
				mPayback.callBack(1011, "-1", 0, 0, 5);
			}
			if(mHandler!= null){
				mHandler.obtainMessage(PAY_END).sendToTarget();
			}
		}
	}


	/**
	 * 综合计费接口初始化
	 * 
	 * @param context
	 */
	public static void payAboutCNMM(Context context, Handler handler) {
		PayCNMM.initPayCNMM(context, mAppid, mAppkey, handler);
	}

}
