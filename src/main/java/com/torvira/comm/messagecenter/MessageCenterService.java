/*
 * A background service that collects app ids from start intents. Each start spawns a thread which,
 * on 3G or Wi-Fi, fetches messages for every registered id from the network, stores them through
 * RSMessageManager and announces new ones. An announcement posts a notification and sends a
 * MESSAGE_BROADCAST intent. arrAppid is the state that onStart and the worker threads share.
 */
package com.torvira.comm.messagecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvira.api.bean.Message;
import com.torvira.comm.APNMgr;
import com.ixvitro.messagecenter.RSMessageManager;
import com.ixvitro.messagecenter.RSMessageUtil;

import java.util.ArrayList;

public class MessageCenterService extends Service{

	public static final String MESSAGE_BROADCAST = "android.intent.action.messageCenter";
    public static final String PARAMETER = "parameter";
	public static final String MESSAGE = "message";
	public static boolean loopMessage = true;
	public static boolean frist = true;
	private long interval;
	private String TAG = "MsgService";
	private MessageQueueThread mMsgThread; 
	private boolean checkinOk = false;
	private ArrayList<String> arrAppid = new ArrayList<String>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "create MsgServer");
		// RSMessageManager is initialised here so that onStart and the worker threads can query
		// it.
		RSMessageManager.INSTANCE.InitMessage(this);
	}

	@Override
	public void onStart(Intent intent, int serviceId) {
		super.onStart(intent, serviceId);
		Log.d("RingKingserviceId:", serviceId+"");
		Log.d(TAG, "onStart server");
		
		// A null intent, as delivered after a sticky restart, starts no fetch.
		if (intent != null) {
			loopMessage = true;
			String appid = intent.getStringExtra(PARAMETER);
			if(appid == null||appid.equals("")){
				return;
			}
			// An id is announced at once only the first time it is seen; later starts with the
			// same id just trigger another fetch.
			if(!arrAppid.contains(appid)){
				arrAppid.add(appid);
				setBroadCast(appid);
			}
			// Each start launches a new one-shot thread held in a local variable, not in the
			// mMsgThread field.
			MessageQueueThread mMsgThread =new MessageQueueThread(); 
			mMsgThread.start();;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loopMessage = false;
	}
	
	/**
	 * Drops ids for which RSMessageManager no longer holds parameters. It iterates over a copy so
	 * that removing from arrAppid cannot shift the loop's indexes.
	 */
	private void removeOverAppId(){
		if(arrAppid == null||arrAppid.size()==0){
			return;
		}else{
			ArrayList<String>  list =  new ArrayList<String>(arrAppid);
			for(int i = 0;i<list.size();i++){
				if(RSMessageManager.INSTANCE.getParameter(list.get(i))==null){
					arrAppid.remove(list.get(i));
				}
			}
		}
	}
	
	/*
	 *is a broadcast of msg
	 * **/ 
	private void setBroadCast(String appid){
		// The unread count is used only in the log line below.
		int MsgNums = RSMessageManager.INSTANCE.getNoneReadedMsgNum(appid);
		RSMessageManager.INSTANCE.sendNotification(appid);
		Intent intent = new Intent();
		intent.setAction(MessageCenterService.MESSAGE_BROADCAST);
		sendBroadcast(intent); 
		Log.d(TAG, "send a msg broadcast!"+MsgNums);
	}

	class MessageQueueThread extends Thread{
		@Override
		public void run() {
			super.run(); 
			// Without mobile data or Wi-Fi the thread ends without fetching anything.
			if(APNMgr.INSTANCE.is3GNetwork(MessageCenterService.this) || APNMgr.INSTANCE.isWifiAvailable(MessageCenterService.this)){
					Message message;
					removeOverAppId();
					if(arrAppid == null||arrAppid.size()==0){
						return;
					}
					for(int i = 0;i<arrAppid.size();i++){
						// Each id's stored parameters build the request; removeOverAppId has just
						// removed ids whose parameters are null.
						message = RSMessageUtil.getMessageListByNet(MessageCenterService.this,RSMessageManager.INSTANCE.getParameter(arrAppid.get(i)));
						if(message == null)Log.d(TAG, "msg is null!");
						if(message!=null)Log.d(TAG, "msg code:" +message.getCode()+"msg count:"+message.getCount() );
						// Only code 1 is handled as a successful fetch; other codes and null
						// results are only logged.
						if(message != null && message.getCode()==1){
						  //将内存变量或配置文件进行修改			
						  RSMessageManager.INSTANCE.addMessage(message,arrAppid.get(i));
						  Log.d(TAG, "add message to neicun!");
						  ArrayList mList = message.getMessageList();
							 // A broadcast goes out only when the fetched message carries a
							 // non-empty list.
							 if(mList != null && mList.size()!=0){
								 setBroadCast(arrAppid.get(i));
							 }
						}
					}
			}												
		} 
	}
}
