/*
 * Wraps an auto-upgrade SDK. newInstance builds the SDK and its parameters once, with the app's
 * current version, and later calls reuse that static state and the first context. query asks for
 * an update only when Util.isCNM_SIM_CARD passes. When the query completes with result code "0"
 * and the version check passes, a confirm dialog offers upgrade(). The event class then drives a
 * download notification until the upgrade completes.
 */
package com.ixvitro.PayCNMM;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.zentezo.appautoupgrade.UpgradeSDK;
import com.zentezo.appautoupgrade.params.UpgradeParamSDK;
import com.torvira.comm.BaseCommon;
import com.ixvitro.service.UpdateApkService;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.Util;
import com.ralveno.yilingFree.R;

public class UpdateMMManager  {
	public static final boolean UpgradSDK = true;
	/**
	 * new Upgrad SDK.
	 */
	static Context mContext; 
	static String appid = "YOUR_MM_APP_ID";
	static UpgradeSDK upSDK = null; 
	static UpgradeParamSDK upgradeParam = null;
	Handler handler;
	private static String clien;
	public static UpdateMMManager newInstance(Context context){
		if(upSDK == null){
			mContext = context;
			upSDK = new UpgradeSDK(new UpgradeEventClass(), context);
			upgradeParam = new UpgradeParamSDK();
			clien = BaseCommon.INSTANCE.getVersion(context);
			upgradeParam.version = clien;
			upgradeParam.appid = appid;
		}
		// Each call returns a new object, but all of them share the static SDK, parameters and
		// context.
		UpdateMMManager entity = new UpdateMMManager();
		return entity;
	}

	
	public static void upgrade(){
		if(UpgradSDK){
			if(upSDK != null){
				upSDK.appUpgradeStart(upgradeParam);
			}
		}
	}
	public void query(Context context){
		if(Util.isCNM_SIM_CARD(context)){
			if(upSDK != null){
				upSDK.appUpgradeQuery(upgradeParam);
			}
		}
	}
	
	static class UpgradeEventClass implements UpgradeSDK.UpgradeEvent {
		int num;
		@Override
		public void queryCompleted() { 
			if (upgradeParam.QResultSDK.resultcode.equals("0") && Util.UpdateVersonName(clien, upgradeParam.QResultSDK.versionname)) { 
				if(mContext != null && !((Activity)mContext).isFinishing()){
					DialogUtil.affirmDialog(mContext, null, mContext.getString(R.string.uploadApk)+"(MM)",
							R.string.startuploadApk, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									upgrade();
								}
							});
				}
			}
		} 

		@Override
		public void downloadProgressNotify(int current, int total) {
			// Integer percent, so 512 of 2048 gives 25; the notification is refreshed only when
			// this value changes, so repeated callbacks within one percent post nothing.
			int percent = current *100/total;
			if(percent != num){
				num = percent;
				UpdateApkService.NotifDownMMBar(mContext, num);
			}
		}

		@Override
		public void upgradeCompleted() { 
			Log.e("upgradeCompleted","upgradeCompleted");
			UpdateApkService.RemoveNotifMMBar();
		}
	};

}
