package com.torvira.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.torvira.comm.bean.PlaylistEntry;

/**
 * 播放服务：持有真正的播放引擎PlayerEngineImpl，交给PlayerEngineManager转发调用；
 * 处理PlayerEngineManager发来的动作，并在通知栏显示正在播放的歌曲
 */
public class PlayerService extends Service {

	/**
	 * Action strings must match the intent actions sent to this service.
	 */
	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PLAY_EX = "play_ex";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_NEXT = "next";
	public static final String ACTION_PREV = "prev";
	public static final String ACTION_BIND_LISTENER = "bind_listener";
	public static final String ACTION_BIND_AUTH_LISTENER = "bind_atuh_listener";

	/**
	 * One fixed id, so each track change replaces the same notification and cancel removes it.
	 */
	private static final int PLAYING_NOTIFY_ID = 667667;
	private static final String CHANNEL_ID = "player";

	/**
	 * 外部（PlayerEngineManager）的播放监听，由ServiceEngineListener转发
	 */
	PlayerEngineListener listener;
	private PlayerEngineImpl engine;
	private NotificationManager notificationManager;
	private PlaylistEntry currentEntry;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("PlayerService", "PlayerService.onCreate");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		engine = new PlayerEngineImpl(this);
		engine.setListener(new ServiceEngineListener(this));
		// Hand the engine to the manager so its calls reach it; with no manager set yet, only this
		// service holds it.
		PlayerEngine manager = PlayerEngineInstance.INSTANCE.getPlayerEngineInstance();
		if (manager != null) {
			manager.SetServicePlayerEngine(engine);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		PlayerEngine manager = PlayerEngineInstance.INSTANCE.getPlayerEngineInstance();
		// A restarted service can get a null intent, and without a manager nothing can be
		// dispatched.
		if (intent == null || intent.getAction() == null || manager == null) {
			return;
		}
		String action = intent.getAction();
		Log.i("PlayerService", "PlayerService.onStart - " + action);
		if (action.equals(ACTION_BIND_LISTENER)) {
			// Copies the manager's listener now; a listener set later needs another bind action.
			listener = manager.getListener();
		} else if (action.equals(ACTION_BIND_AUTH_LISTENER)) {
			// Same for the auth listener: it is copied once per bind action.
			engine.setAuthListener(manager.getAuthListener());
		} else {
			// 引擎已交给PlayerEngineManager，由它同步播放列表后转给引擎
			if (action.equals(ACTION_PLAY)) {
				manager.play();
			} else if (action.equals(ACTION_PLAY_EX)) {
				manager.play_ex();
			} else if (action.equals(ACTION_STOP)) {
				manager.stop();
			} else if (action.equals(ACTION_NEXT)) {
				manager.next();
			} else if (action.equals(ACTION_PREV)) {
				// Any other action falls through and is ignored.
				manager.prev();
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("PlayerService", "PlayerService.onDestroy");
		// Stop playback before detaching, so the manager is never left without a way to stop a
		// playing engine.
		engine.stop();
		PlayerEngine manager = PlayerEngineInstance.INSTANCE.getPlayerEngineInstance();
		if (manager != null) {
			// Clearing it keeps the manager from calling into a destroyed service.
			manager.SetServicePlayerEngine(null);
		}
		notificationManager.cancel(PLAYING_NOTIFY_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; all control goes through started intents.
		return null;
	}

	/**
	 * 切换歌曲时在通知栏显示歌曲名
	 */
	void handleTrackChanged(PlaylistEntry entry) {
		// Saved even when null, so scrobbleTrack never reports the track from an earlier change.
		currentEntry = entry;
		if (entry == null || entry.getTrack() == null) {
			return;
		}
		PlayerEngineInstance res = PlayerEngineInstance.INSTANCE;
		Notification.Builder builder = new Notification.Builder(this);
		// From API 26 a notification needs a channel to be shown; creating the same id again only
		// updates its name.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					res.getAppName() == null ? CHANNEL_ID : res.getAppName(), NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(CHANNEL_ID);
		}
		// An icon id of 0, the value before setPlayerResource, is not a valid small icon and
		// notify rejects it.
		builder.setSmallIcon(res.getIconId()).setContentTitle(res.getAppName())
				.setContentText(entry.getTrack().getTrack()).setOngoing(true);
		if (res.getTargetClass() != null) {
			// From Android 12 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE.
			builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, res.getTargetClass()),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		notificationManager.notify(PLAYING_NOTIFY_ID, builder.build());
	}

	void handleTrackStop() {
		// Cancels by the same id used for notify.
		notificationManager.cancel(PLAYING_NOTIFY_ID);
	}

	/**
	 * 记录播放过的歌曲（"lastfm_scrobble"设置打开时）；本应用没有Last.fm账号，只写日志
	 */
	void scrobbleTrack() {
		if (currentEntry != null && currentEntry.getTrack() != null) {
			Log.i("PlayerService", "scrobble " + currentEntry.getTrack().getTrackid());
		}
	}
}
