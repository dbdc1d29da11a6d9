package com.ixvitro.messagecenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心：按appid保存轮询参数，启停RSMessageCenterService，
 * 消息经RSMessageUtil存在本地xml中（所有appid共用一个文件）
 */
public enum RSMessageManager {
	INSTANCE;

	private static final int NOTIFY_ID = 0x1216;
	private static final String CHANNEL_ID = "message_center";

	private Context mContext;
	private HashMap<String, Parameter> mParameters = new HashMap<String, Parameter>();

	/**
	 * 初始化消息中心并开始轮询
	 */
	public void initialize(Context context, int interval, int notifIcon, Class<?> notifClass, String appid, String packageName) {
		InitMessage(context);
		Parameter param = new Parameter(mContext, 0, appid, null, null, 0, RSMessageUtil.getLastTime(mContext),
				interval, 0, notifIcon, notifClass, packageName);
		synchronized (this) {
			mParameters.put(appid, param);
		}
		getMessageNow(mContext, appid);
	}

	public void InitMessage(Context context) {
		mContext = context.getApplicationContext();
	}

	public synchronized Parameter getParameter(String appid) {
		return mParameters.get(appid);
	}

	public synchronized void putParameter(String appid, Parameter param) {
		mParameters.put(appid, param);
	}

	/**
	 * 立即轮询一次
	 */
	public void getMessageNow(Context context, String appid) {
		RSMessageCenterService.loopMessage = true;
		Intent intent = new Intent(context, RSMessageCenterService.class);
		intent.putExtra(RSMessageCenterService.PARAMETER, appid);
		context.startService(intent);
	}

	/**
	 * 注销appid，stop为true时同时停止服务
	 */
	public void stopService(Context context, String appid, boolean stop) {
		synchronized (this) {
			mParameters.remove(appid);
		}
		RSMessageUtil.finish();
		if (stop) {
			RSMessageUtil.stopService(context);
		}
	}

	/**
	 * 新消息（按id去重）加到本地列表前面
	 */
	public synchronized void addMessage(Message message, String appid) {
		Message local = RSMessageUtil.getMessageListByLoc(mContext);
		ArrayList<MessageInfo> list = local.getMessageList();
		if (list == null) {
			list = new ArrayList<MessageInfo>();
			local.setMessageList(list);
		}
		ArrayList<MessageInfo> news = message.getMessageList();
		if (news != null) {
			for (int i = news.size() - 1; i >= 0; i--) {
				MessageInfo info = news.get(i);
				if (indexOf(list, info.getId()) < 0) {
					list.add(0, info);
				}
			}
		}
		local.setLastTime(message.getLastTime());
		RSMessageUtil.storeMessageListToLocal(mContext, local);
	}

	public synchronized void delMsg(int id, String appid) {
		Message local = RSMessageUtil.getMessageListByLoc(mContext);
		ArrayList<MessageInfo> list = local.getMessageList();
		if (list != null && indexOf(list, id) >= 0) {
			list.remove(indexOf(list, id));
			RSMessageUtil.storeMessageListToLocal(mContext, local);
		}
	}

	private static int indexOf(ArrayList<MessageInfo> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	public synchronized int getNoneReadedMsgNum(String appid) {
		return RSMessageUtil.getNoneReadMsgNum(mContext);
	}

	/**
	 * 通知栏提示未读消息条数
	 */
	public void sendNotification(String appid) {
		Parameter param = getParameter(appid);
		int num = getNoneReadedMsgNum(appid);
		if (param == null || num == 0) {
			return;
		}
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mContext);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.MsgTitle),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		builder.setSmallIcon(param.getNotiicon()).setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(mContext.getString(R.string.UnreadMsgNum, num)).setAutoCancel(true);
		if (param.getNotifClass() != null) {
			builder.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(mContext, param.getNotifClass()),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(NOTIFY_ID, builder.build());
	}
}
