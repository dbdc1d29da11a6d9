/*
 * Client-side front for playback that keeps settings and the playlist locally and forwards each
 * call to the service-side engine once SetServicePlayerEngine attaches one. With no engine
 * attached, play, play_ex, stop and the next/prev family start PlayerService with an action string
 * instead; the other commands do nothing and queries return -1 or false. PlayerEngineInit must run
 * first, since it supplies the Context used for every service intent and registers this manager
 * with PlayerEngineInstance.
 */
package com.torvira.media;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torvira.comm.bean.Playlist;
import com.torvira.comm.config.ConfigInterface;

public class PlayerEngineManager implements PlayerEngine {
	private PlayerEngine engine;
	private PlayerEngineListener listener;
	private PlayerEnginePlayAuthListener authListener;
	private Playlist playlist;
	private Context context;
	private boolean playAndSave;
	private String playSaveDir;
	private String downloadPath;
	private ConfigInterface appConfig;

	public PlayerEngineManager() {
		playAndSave = false;
		playSaveDir = "";
		downloadPath = "";
		appConfig = null;
	}

	public void PlayerEngineInit(Context context, int actionbarIconId, Class<?> targetClazz, String packageName) {
		this.context = context;
		PlayerEngineInstance.INSTANCE.setPlayerEngineInstance(this);
		PlayerEngineInstance.INSTANCE.setPlayerResource(actionbarIconId, targetClazz, packageName);
	}

	private void syncPlaylist() {
		// Hands the stored playlist to the engine only if the engine has none, so a playlist the
		// engine already holds is not replaced here; openPlaylist replaces it directly.
		if (engine != null && engine.getPlaylist() == null && playlist != null)
			engine.openPlaylist(playlist);
	}

	private void sendServiceAction(String action) {
		Intent intent = new Intent(context, PlayerService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	/**
	 * Settings stored before an engine is attached are pushed here. Later changes through
	 * setPlayAndSave, setDownloadPath or setAppConfig reach the engine only on the next attach,
	 * and the playlist is pushed lazily by syncPlaylist.
	 */
	public void SetServicePlayerEngine(PlayerEngine engine) {
		this.engine = engine;
		if (this.engine != null) {
			this.engine.setPlayAndSave(playAndSave, playSaveDir);
			this.engine.setDownloadPath(downloadPath);
			this.engine.setAppConfig(appConfig);
		}
	}

	public void PlayerEngineUninit() {
		// Stops playback through the engine or the service, then stops the service.
		stop();
		context.stopService(new Intent(context, PlayerService.class));
	}

	public PlayerEngineListener getListener() {
		return listener;
	}

	public void SetVolume(int volume) {
		if (engine != null)
			engine.SetVolume(volume);
	}

	public void Mute(boolean mute) {
		if (engine != null)
			engine.Mute(mute);
	}

	public void Reset() {
		if (engine != null)
			engine.Reset();
	}

	public PlayerEnginePlayAuthListener getAuthListener() {
		return authListener;
	}

	public void setListener(PlayerEngineListener listener) {
		this.listener = listener;
		// The listener is only stored here and the service is told through the action intent; no
		// intent is sent when a null listener is set with no engine attached.
		if (engine != null || this.listener != null) {
			sendServiceAction("bind_listener");
		}
	}

	public void setAuthListener(PlayerEnginePlayAuthListener authListener) {
		this.authListener = authListener;
		// Same rule as setListener, using its own action string.
		if (engine != null || this.authListener != null) {
			sendServiceAction("bind_atuh_listener");
		}
	}

	public void setApplicationInstance(Application application) {
		PlayerEngineInstance.INSTANCE.setApplicationInstance(application);
	}

	public void setPlayAndSave(boolean playAndSave, String playSaveDir) {
		this.playAndSave = playAndSave;
		this.playSaveDir = playSaveDir;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setAppConfig(ConfigInterface appConfig) {
		this.appConfig = appConfig;
	}

	public void openPlaylist(Playlist playlist) {
		this.playlist = playlist;
		if (engine != null)
			engine.openPlaylist(playlist);
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public void play() {
		if (engine != null) {
			syncPlaylist();
			engine.play();
		} else {
			sendServiceAction("play");
		}
	}

	public void play_ex() {
		if (engine != null) {
			syncPlaylist();
			engine.play_ex();
		} else {
			sendServiceAction("play_ex");
		}
	}

	public void pause() {
		if (engine != null)
			engine.pause();
	}

	public void stop() {
		if (engine != null) {
			engine.stop();
		} else {
			sendServiceAction("stop");
		}
	}

	public void next() {
		if (engine != null) {
			syncPlaylist();
			engine.next();
		} else {
			sendServiceAction("next");
		}
	}

	public void prev() {
		if (engine != null) {
			syncPlaylist();
			engine.prev();
		} else {
			sendServiceAction("prev");
		}
	}

	public void next(boolean jump) {
		if (engine != null) {
			syncPlaylist();
			engine.next(jump);
		} else {
			// Without an engine the jump flag is dropped and a plain next action is sent;
			// nextWrapping does the same.
			sendServiceAction("next");
		}
	}

	public void prev(boolean jump) {
		if (engine != null) {
			syncPlaylist();
			engine.prev(jump);
		} else {
			sendServiceAction("prev");
		}
	}

	public void nextWrapping() {
		if (engine != null) {
			syncPlaylist();
			engine.nextWrapping();
		} else {
			sendServiceAction("next");
		}
	}

	public void skipTo(int index) {
		// skipTo has no service fallback, so without an engine it does nothing.
		if (engine != null) {
			syncPlaylist();
			engine.skipTo(index);
		}
	}

	public int getCurrentPosition() {
		// -1 matches what the engine itself returns when nothing is playing.
		return engine == null ? -1 : engine.getCurrentPosition();
	}

	public int getDuration() {
		return engine == null ? -1 : engine.getDuration();
	}

	public void seekTo(int msec) {
		if (engine != null)
			engine.seekTo(msec);
	}

	public boolean isPrepared() {
		return engine == null ? false : engine.isPrepared();
	}

	public boolean isPlaying() {
		return engine == null ? false : engine.isPlaying();
	}

}
