/*
 * Forwards the "android.intent.action.messageCenter" broadcast to the foreground screen by posting
 * a message with what = 2 to its handler. Nothing is sent unless the current activity is a
 * BaseActivity that has a handler and is not finishing.
 */
package com.ixvitro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.ixvitro.activities.BaseActivity;
import com.ixvitro.util.UiCommon;

public class GetMessageBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.messageCenter")) {
			Log.d("Tag", "get a  message broadcast!");
			if (UiCommon.INSTANCE.getCurrActivity() != null && UiCommon.INSTANCE.getCurrActivity() instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) UiCommon.INSTANCE.getCurrActivity();
				if (activity != null && activity.iHandler != null && !activity.isFinishing()) {

					// The message carries no payload, so the activity's handler gives code 2 its
					// meaning.
					Message msg2 = new Message();
					msg2.what = 2;
					activity.iHandler.sendMessage(msg2);
				}
			}
		}
	}

}
