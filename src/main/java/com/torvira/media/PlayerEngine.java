/*
 * Declares the playback control surface shared by the service-side engine and the client-side
 * manager. It covers setup and teardown, listener and auth wiring, storage and config settings,
 * playlist handling, transport commands and position queries. PlayerEngineImpl does the actual
 * playback. PlayerEngineManager forwards the same calls to an attached engine or, when none is
 * attached, sends some of them to PlayerService as intent actions.
 */
package com.torvira.media;

import android.app.Application;
import android.content.Context;

import com.torvira.comm.bean.Playlist;
import com.torvira.comm.config.ConfigInterface;

public abstract interface PlayerEngine {
	public abstract void PlayerEngineInit(Context context,int resstart_playing,final Class<?> clz,String appName);
	public abstract void PlayerEngineUninit();		
	public abstract void SetServicePlayerEngine(PlayerEngine p);	
	public abstract PlayerEngineListener getListener();
	public abstract void SetVolume(int progress);
	public abstract void Mute(boolean bMute);
	public abstract void Reset();
	public abstract PlayerEnginePlayAuthListener getAuthListener();

    public abstract void setListener(PlayerEngineListener listener);

    public abstract void setAuthListener(PlayerEnginePlayAuthListener authListener);

    public abstract void setApplicationInstance(Application application);

    public abstract void setPlayAndSave(boolean b, String string);

    public abstract void setDownloadPath(String mDownloadPath);

    public abstract void setAppConfig(ConfigInterface configInterface);

    public abstract void openPlaylist(Playlist playlist);

    public abstract Playlist getPlaylist();

    public abstract void play();

    /**
     * In PlayerEngineImpl, play_ex differs from play by keeping the restart flag, so after an
     * automatic advance it rebuilds the player and bypasses the rapid-call throttle.
     */
    public abstract void play_ex();

    public abstract void pause();

    public abstract void stop();

    public abstract void next();

    public abstract void prev();

    public abstract void next(boolean b);

    public abstract void prev(boolean b);

    public abstract void nextWrapping();

    public abstract void skipTo(int l);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract boolean isPrepared();

    public abstract boolean isPlaying();

    public abstract void seekTo(int i);

}
