/*
 * Runs UpgradeManager on a dedicated background HandlerThread and passes its results back to the
 * caller. Each query or start request copies the caller's parameters into a shared UpgradeParam,
 * sets the manager's action, and posts the manager to the thread's Handler. The manager reports
 * back through the UpgradeListener methods. These copy result fields from the shared state into
 * the stored UpgradeParamSDK and then fire the matching UpgradeEvent callback. A query or start
 * call must come before any result callback.
 */
package com.zentezo.appautoupgrade;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.zentezo.appautoupgrade.params.UpgradeParamSDK;
import com.zentezo.appautoupgrade.params.UpgradeParam;

public class UpgradeSDK implements UpgradeManager.UpgradeListener
{
	
	private UpgradeManager controller = null;
	private Handler handler = null;
	private HandlerThread handlerThread = null;

	/**
	 * This one state object is passed to the manager in the constructor; requests write their
	 * inputs here and results are read back from it.
	 */
	private UpgradeParam state = new UpgradeParam();

	private UpgradeEvent event = null;

	/**
	 * This is the caller's object whose result sections are filled when the manager finishes; it
	 * is replaced on each query or start call.
	 */
	private UpgradeParamSDK paramSDK = null;
	
	private String tag = "UpgradeSDK";
	
	public interface UpgradeEvent
	{
		void downloadProgressNotify(int cur, int total);
		void queryCompleted();
		void upgradeCompleted();
	}
	
	@Override
	public void onQueryFinished() 
	{
		AspLog.i(tag,"--------doQueryCompleted--------");
		// Query results come from state.upgradeResult and are copied into QResultSDK.
		paramSDK.QResultSDK.resultcode = state.upgradeResult.resultcode;
		paramSDK.QResultSDK.resultmsg = state.upgradeResult.resultmsg;
		paramSDK.QResultSDK.versioncode = state.upgradeResult.versionCode;
		paramSDK.QResultSDK.versionname = state.upgradeResult.versionName;
		paramSDK.QResultSDK.errorStr = state.upgradeResult.errorStr;
		
		AspLog.i(tag,"mSDKparam.QResultSDK.resultcode=" + paramSDK.QResultSDK.resultcode);
		AspLog.i(tag,"mSDKparam.QResultSDK.resultmsg=" + paramSDK.QResultSDK.resultmsg);
		AspLog.i(tag,"mSDKparam.QResultSDK.versioncode=" + paramSDK.QResultSDK.versioncode);
		AspLog.i(tag,"mSDKparam.QResultSDK.versionname=" + paramSDK.QResultSDK.versionname);
		AspLog.i(tag,"mSDKparam.QResultSDK.errorStr=" + paramSDK.QResultSDK.errorStr);
		
		// The caller is notified only after every field is copied, so the results are complete
		// when queryCompleted runs.
		this.event.queryCompleted();
	}
	

	@Override
	public void onProgress(int currentSize, int totalSize) 
	{
		AspLog.i(tag,"currentSize=" + currentSize + ",totalSize=" + totalSize);
		// Sizes are passed through unchanged; no percentage is computed here.
		this.event.downloadProgressNotify(currentSize,totalSize);
	}
	

	public UpgradeSDK(UpgradeEvent event, Context context)
	{	
		// The earlier log file is cleared before this instance writes its first entry.
		AspLog.deleteLogFile();
		AspLog.i(tag,"--------Enter UpgradeSDK--------");
		handlerThread = new HandlerThread("Upgrade");
		// The thread must be started before getLooper is called, because getLooper returns null
		// for a thread that is not alive.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		this.event = event;
		// The manager is created last, with this object as its listener and the same state that
		// requests fill in.
		controller = new UpgradeManager(this, context, state);
	}
	
	
	public void appUpgradeQuery(UpgradeParamSDK paramSDK)
	{
		AspLog.i(tag,"--------appUpgradeQuery--------");
		AspLog.i(tag,"paramSDK.version=" + paramSDK.version);
		AspLog.i(tag,"paramSDK.appid=" + paramSDK.appid);
		state.appName = paramSDK.version;
		state.versionName = paramSDK.appid;
		this.paramSDK = paramSDK;//保存用户数据
		// The action is set before posting, so the posted manager runs in query mode.
		controller.setAction(UpgradeManager.UpgradeAction.EQuery);
		handler.post(controller);
	}
	
	
	public void appUpgradeStart(UpgradeParamSDK paramSDK)
	{	
		AspLog.i(tag,"--------appUpgradeStart--------");
		AspLog.i(tag,"paramSDK.version=" + paramSDK.version);
		AspLog.i(tag,"paramSDK.appid=" + paramSDK.appid);
		state.appName = paramSDK.version;
		state.versionName = paramSDK.appid;
		this.paramSDK = paramSDK;//保存用户数据
		controller.setAction(UpgradeManager.UpgradeAction.EReq);
		handler.post(controller);
	}
	

	@Override
	public void onUpgradeFinished() 
	{
		AspLog.i(tag,"--------doUpgradeCompleted--------");
		// Upgrade results are read from state.queryResult into UResultSDK, and upgradeCompleted
		// fires only after this copy.
		paramSDK.UResultSDK.url_resultcode = state.queryResult.resultcode;
		paramSDK.UResultSDK.url_resultmsg = state.queryResult.resultmsg;
		paramSDK.UResultSDK.errorStr = state.queryResult.errorStr;
		paramSDK.UResultSDK.downloadError  = state.queryResult.downloadError;
		paramSDK.UResultSDK.installError  = state.queryResult.installError;
		
		AspLog.i(tag,"mSDKparam.UResultSDK.url_resultcode=" + paramSDK.UResultSDK.url_resultcode);
		AspLog.i(tag,"mSDKparam.UResultSDK.url_resultmsg=" + paramSDK.UResultSDK.url_resultmsg);
		AspLog.i(tag,"mSDKparam.UResultSDK.errorStr=" + paramSDK.UResultSDK.errorStr);
		AspLog.i(tag,"mSDKparam.UResultSDK.downloadError=" + paramSDK.UResultSDK.downloadError);
		AspLog.i(tag,"mSDKparam.UResultSDK.installError=" + paramSDK.UResultSDK.installError);
		
		this.event.upgradeCompleted();
	}
	
	
	public void downloadCancel()
	{	
		AspLog.i(tag,"--------downloadCancel--------");
		controller.cancel();
	}
	
	public void quiteUpgradeThread()
	{	
		AspLog.i(tag,"--------quiteUpgradeThread--------");
		this.downloadCancel();
		// Any running download is cancelled before the handler thread is interrupted.
		handlerThread.interrupt();
	}

}
