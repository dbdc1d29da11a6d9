/*
 * An Android started service that polls for new messages for a set of app ids. Each start intent
 * names an app id in the PARAMETER extra: a new id is recorded and at once triggers a notification
 * and a broadcast, and every start launches a worker thread. When mobile data or Wi-Fi is
 * available, that thread fetches messages once for each recorded id. Results with code 1 are
 * stored through RSMessageManager, and a non-empty list triggers a notification and the
 * MESSAGE_BROADCAST intent. arrAppid is shared between onStart and the worker threads.
 */
package com.ixvitro.messagecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvira.api.bean.Message;
import com.torvira.comm.APNMgr;

import java.util.ArrayList;

public class RSMessageCenterService extends Service {

	private String TAG = "MsgService";

	public static final String MESSAGE_BROADCAST = "android.intent.action.messageCenter";

	public static final String PARAMETER = "parameter";
	public static final String MESSAGE = "message";

	private boolean checkinOk = false;

	private long interval;

	/**
	 * Static, so it is shared across instances; onDestroy clears it and each non-null start intent
	 * sets it again.
	 */
	public static boolean loopMessage = true;

	private MessageQueueThread mMsgThread;

	public static boolean frist = true;

	private ArrayList<String> arrAppid = new ArrayList<String>();

	// Drops every app id whose parameter is no longer registered
	private void removeOverAppId() {
		if (arrAppid == null || arrAppid.size() == 0)
			return;
		// Walks a copy so that removals do not shift indices; removing from arrAppid while walking
		// it by index would skip the id after each one removed.
		ArrayList<String> copy = new ArrayList<String>(arrAppid);
		for (int i = 0; i < copy.size(); i++) {
			Parameter p = RSMessageManager.INSTANCE.getParameter(copy.get(i));
			if (p == null) {
				arrAppid.remove(copy.get(i));
			}
		}
	}

	private void setBroadCast(String appid) {
		// The unread count is used only in the log line below.
		int not = RSMessageManager.INSTANCE.getNoneReadedMsgNum(appid);
		RSMessageManager.INSTANCE.sendNotification(appid);
		Intent intent = new Intent();
		intent.setAction(RSMessageCenterService.MESSAGE_BROADCAST);
		sendBroadcast(intent);
		Log.d(TAG, "send a msg broadcast!" + not);
	}

	@Override
	public IBinder onBind(Intent paramIntent) {
		// Returns null because binding is not supported; the service works only through start
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "create MsgServer");
		// Initialises the manager before any onStart, so that its parameters and messages exist
		// when the first intent arrives.
		RSMessageManager.INSTANCE.InitMessage(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loopMessage = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d("RingKingserviceId:", startId + "");
		Log.d(TAG, "onStart server");
		if (intent != null) {
			loopMessage = true;
			String appid = intent.getStringExtra(PARAMETER);
			Log.d(TAG, "appid=" + appid);
			// A missing or empty id ends the call here, so no worker thread is started.
			if (appid == null || appid.equals(""))
				return;
			// A repeated id is not added again and triggers no new broadcast, but it still starts
			// another fetch thread below.
			if (!arrAppid.contains(appid)) {
				arrAppid.add(appid);
				setBroadCast(appid);
			}
			// This local variable hides the mMsgThread field; each thread fetches once and then
			// ends, so polling happens only as often as the service is started.
			MessageQueueThread mMsgThread = new MessageQueueThread();
			mMsgThread.start();
		}
	}

	class MessageQueueThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Without a mobile or Wi-Fi connection the thread ends without fetching anything.
			if (APNMgr.INSTANCE.is3GNetwork(RSMessageCenterService.this)
					|| APNMgr.INSTANCE
							.isWifiAvailable(RSMessageCenterService.this)) {
				// Pruning first drops the ids whose getParameter already returns null, before each
				// remaining id's Parameter is fetched.
				removeOverAppId();
				if (arrAppid != null && arrAppid.size() != 0) {
					for (int i = 0; i < arrAppid.size(); i++) {
						Message msg = RSMessageUtil.getMessageListByNet(
								RSMessageCenterService.this,
								RSMessageManager.INSTANCE
										.getParameter(arrAppid.get(i)));
						if (msg == null) {
							Log.d(TAG, "msg is null!");
						}
						if (msg != null) {
							Log.d(TAG, "msg code:" + msg.getCode()
									+ "msg count:" + msg.getCount());
						}

						if (msg != null) {
							// Only code 1 counts as success; its messages are stored even when the
							// list is empty, but the broadcast fires only when the list has items.
							if (msg.getCode() == 1) {
								RSMessageManager.INSTANCE.addMessage(msg,
										arrAppid.get(i));
								Log.d(TAG, "add message to neicun!");
								if (msg.getMessageList() != null
										&& msg.getMessageList().size() != 0) {
									setBroadCast(arrAppid.get(i));
								}
							}
						}
					}
				}
			}
		}
	}
}
