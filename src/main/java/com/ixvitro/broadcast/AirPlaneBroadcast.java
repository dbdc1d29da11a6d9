/*
 * Acts only when a broadcast's int "state" extra is 0, in which case it calls
 * RingApiManager.getInstance with a true flag. States 1 and 3 are only logged, and all other
 * states are ignored.
 */
package com.ixvitro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixvitro.manager.RingApiManager;

public class AirPlaneBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without "state" also
			// takes the state 0 branch.
			int state = bundle.getInt("state");
			Log.d("ANDROID_INFO", "state = " + state);
			switch (state) {
			case 0:
				Log.d("ANDROID_INFO", "Connect the net successfully.");
				RingApiManager.getInstance(context, true);
				break;
			case 1:
				Log.d("ANDROID_INFO", "Try to connect the net.");
				break;
			case 3:
				Log.d("ANDROID_INFO", "Set AirPlaneMode Successful.");
				break;
			default:
				break;
			}
		} else {
			Log.d("ANDROID_INFO", "bundle is null");
		}

	}
}
