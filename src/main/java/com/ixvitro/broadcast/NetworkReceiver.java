/*
 * On each broadcast it uses the current activity. If the network is connected and no user is
 * stored, it starts an automatic login. If a stored user's getIstruemobile is false, it runs the
 * GET_PHONE_BY_IMSI task on 3G when AppManager.getNumberADay allows it.
 */
package com.ixvitro.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvira.api.bean.User;
import com.torvira.comm.APNMgr;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.UiCommon;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity = UiCommon.INSTANCE.getCurrActivity();

		// The user is read once, before any login starts, so a login begun by this broadcast does
		// not also run the task in the same call.
		User mUser = UserManager.getUser(null);

		if (activity != null) {
			
			if (UiCommon.INSTANCE.checkNetIsConn(activity)) {
				if (mUser == null) {
					UserManager.userAutoLogin(activity,false, new UserManager.ActivityListener() {
						
						//空实现，登录结果由BaseActivity中的ActivityListener处理
					});
				}
			}
			
			// 已登录、非运营商手机且处于3g网络时执行任务
			if(mUser != null && !UserManager.getUser(null).getIstruemobile()){
				if(APNMgr.INSTANCE.is3GNetwork(activity) && AppManager.getNumberADay(activity)){
					AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.GET_PHONE_BY_IMSI, activity, false);
				}
			}
		}
	}
}
