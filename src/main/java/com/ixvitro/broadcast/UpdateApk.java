/*
 * Passes the "android.intent.action.updateapk" broadcast to the current BaseActivity's handler as
 * a UPDATA_APK message. The "updateApkFile" extra is attached as the message object when it is
 * present. An activity that is finishing or has no handler gets nothing.
 */
package com.ixvitro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ixvitro.activities.BaseActivity;
import com.ixvitro.util.UiCommon;

import java.io.File;

public class UpdateApk extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.updateapk")) {

			if (UiCommon.INSTANCE.getCurrActivity() != null && UiCommon.INSTANCE.getCurrActivity() instanceof BaseActivity) {

				BaseActivity activity = (BaseActivity) UiCommon.INSTANCE.getCurrActivity();
				if (activity != null && activity.iHandler != null && !activity.isFinishing()) {

					try {
						Message msg2 = new Message();
						msg2.what = UiCommon.UPDATA_APK;

						// A serializable extra of another type makes this cast throw; the catch
						// prints the trace and no message is sent.
						File updateApkFile = (File) intent.getSerializableExtra("updateApkFile");
						if (updateApkFile != null) {
							msg2.obj = updateApkFile;
						}
						activity.iHandler.sendMessage(msg2);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}
}
