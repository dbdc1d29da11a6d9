/*
 * Drives one Android MediaPlayer subclass through a Playlist. Every play, next, prev or skip call
 * selects an entry and funnels into canContinuePlay, which throttles rapid calls, runs the
 * optional auth callback, lets the listener veto, then reuses or rebuilds the player. buildPlayer
 * resolves the entry to a local file, a cached or downloaded copy, or a network URL, optionally
 * routed through a local StreamProxy, and starts asynchronous preparation. cleanupPlayer stops the
 * proxy and releases the player, and notifyTrackStop raises onTrackStop once until canContinuePlay
 * re-arms it. Completion, preparation, buffering and error callbacks go to separate handler
 * objects that are given this engine.
 */
package com.torvira.media;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.torvira.comm.APNMgr;
import com.torvira.comm.BaseCommon;
import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.config.ConfigInterface;
import com.torvira.comm.util.OnPlaylistEntryRemoveListener;

import java.io.File;
import java.io.IOException;

public class PlayerEngineImpl implements PlayerEngine {

	/**
	 * Must be set before any play path reaches canContinuePlay, which calls onTrackStart on it
	 * without a null check.
	 */
	PlayerEngineListener listener;
	private PlayerEnginePlayAuthListener authListener;
	/**
	 * The single live player; null after cleanupPlayer or when buildPlayer fails, and every public
	 * query checks for that.
	 */
	TrackPlayer mediaPlayer;
	/**
	 * Passed to onTrackStop; canContinuePlay clears it and markStopped sets it.
	 */
	boolean stopFlag = false;
	Playlist playlist = null;
	Runnable progressTask = new ProgressUpdateTask(this);
	Handler handler;
	int lastErrorWhat = 0;
	private Context context;

	/**
	 * Guard so onTrackStop fires once per started track: notifyTrackStop clears it and
	 * canContinuePlay sets it again after building or reusing the player.
	 */
	private boolean trackActive = true;
	private boolean muted = false;
	/**
	 * Time of the previous throttled call; rapidRetryCount counts how many calls followed each
	 * other within one second.
	 */
	private long lastPlayTime = 0L;
	private int rapidRetryCount = 0;
	/**
	 * True while advancing automatically in playNextAvailable; play, next, prev and skipTo clear
	 * it so their calls go through the rapid-call throttle.
	 */
	boolean restartRequested = false;

	/**
	 * Counts entries without a track that playNextAvailable skipped; only openPlaylist resets it,
	 * so the count accumulates across advances within one playlist.
	 */
	int skipCount = 0;
	/**
	 * Kept as a fraction so it can be reapplied after unmuting or to a newly built player.
	 */
	private float volume = 1.0f;
	private boolean playAndSave = false;
	private String cacheDir = "";
	private String downloadPath = "";
	/**
	 * Set by buildPlayer from the last file it checked; seekTo is ignored unless it is true, so a
	 * streamed track cannot be seeked.
	 */
	private boolean localFileReady = false;

	private ConfigInterface appConfig = null;

	long startTime = 0L;
	// 为0时才允许通过代理边播边存
	long failureCount = 0L;
	// 上一次记录服务器错误的时间
	long lastServerErrorTime = 0L;

	// 播放列表有删除项的情况的处理
	private OnPlaylistEntryRemoveListener removeListener = new PlaylistEntryRemoveHandler(
			this);

	public PlayerEngineImpl(Context context) {
		handler = new Handler();
		this.context = context;
	}

	/**
	 * MediaPlayer with per-track state: the entry it was built for, and a prepared flag that
	 * buildPlayer sets just before prepareAsync. While that flag is set, canContinuePlay does not
	 * call start and only sets playPending, pause only clears playPending, and isPlaying reports
	 * false. It also holds the optional local proxy it streams through.
	 */
	final class TrackPlayer extends MediaPlayer {
		public PlaylistEntry playlistEntry;
		public boolean prepared = false;
		public boolean playPending = false;
		
		private StreamProxy streamProxy = null;
	}

	/**
	 * 标记为已停止
	 */
	static boolean markStopped(PlayerEngineImpl engine) {
		engine.stopFlag = true;
		return true;
	}

	/**
	 * 选择下一首可播放的歌曲并播放，没有可播放的歌曲时停止
	 */
	static void playNextAvailable(PlayerEngineImpl engine) {
		// Each pass marks the call as an automatic restart, which makes canContinuePlay skip the
		// throttle and rebuild the player. Example with a 3-entry playlist and skipCount 0: four
		// selections in a row without a track raise it to 4, the loop ends because 4 > 3, and
		// playback is stopped.
		do {
			engine.restartRequested = true;
			// When selectNext returns false, a stop is reported with the current stopFlag and
			// nothing is played.
			if (!engine.playlist.selectNext()) {
				engine.notifyTrackStop(engine.stopFlag);
				return;
			}
			if (engine.playlist.getSelectedTrack() != null && engine.playlist.getSelectedTrack().getTrack() != null) {
				engine.canContinuePlay(true);
				return;
			}
			engine.skipCount++;
		} while (engine.skipCount <= engine.playlist.size());
		engine.stop();
	}

	static void continuePlay(PlayerEngineImpl engine) {
		engine.canContinuePlay(true);
	}

	/**
	 * Sets failureCount to 1; no method in this class sets it back, so every later buildPlayer
	 * call on this engine skips the local proxy.
	 */
	static long markFailed(PlayerEngineImpl engine) {
		engine.failureCount = 1L;
		return 1L;
	}

	void recordFailure() {
		markFailed(this);
	}

	void replay() {
		continuePlay(this);
	}

	void skipToNextTrack() {
		playNextAvailable(this);
	}

	/**
	 * 调整音量
	 */
	@Override
	public void SetVolume(int progress) {
		// Maps a percentage to a fraction, for example 40 gives 0.4, and unmutes so the new level
		// is applied at once.
		this.volume = (float) progress / 100;
		Mute(false);
	}

	/**
	 * 是否静音
	 */
	@Override
	public void Mute(boolean bMute) {

		// The mute state is stored even with no player, so buildPlayer can reapply it to the next
		// player.
		muted = bMute;
		if (mediaPlayer != null) {
			if (muted) {
				mediaPlayer.setVolume(0.0f, 0.0f);
			} else {
				mediaPlayer.setVolume(volume, volume);
			}
		}

	}

	/**
	 * 是否能往下运行
	 * 
	 * @param reset
	 */
	private void canContinuePlay(boolean reset) {
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] canContinuePlay play start... reset = " + reset);
		boolean canPlay = true;
		// Manual calls are throttled: a call within 1000 ms of the previous one increments
		// rapidRetryCount, and only three such calls in a row are allowed. Example: calls at 0,
		// 200, 400, 600 and 800 ms give counts 0, 1, 2, 3 and 4, so the fifth is dropped.
		// lastPlayTime is updated even for dropped calls, so a burst keeps the window open.
		if (!restartRequested) {
			// 1秒内连续调用超过3次则不播放
			if (System.currentTimeMillis() - lastPlayTime < 1000L) {
				rapidRetryCount += 1;
				canPlay = rapidRetryCount <= 3;
			} else {
				rapidRetryCount = 0;
			}
			lastPlayTime = System.currentTimeMillis();
		}
		if (!canPlay) {
			return;
		}

		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] if mPlaylist=null return");
		// Without a playlist or a selected entry there is nothing to play.
		if (playlist == null || playlist.getSelectedTrack() == null) {
			return;
		}
		stopFlag=false;
		/** 如果文件本身存在存在不需要鉴权,直接播放 */
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] check playurl is file start");
		boolean isFile=false;
		// A play URL that exists as a file on disk bypasses the authorization step below.
		if (playlist.getSelectedTrack().getTrack() != null) {
			if(playlist.getSelectedTrack().getTrack().getPlayurl()!=null){
				Log.i("PlayerEngineImpl", "[PlayerEngineImpl] check playurl is file playurl = [" + playlist.getSelectedTrack().getTrack().getPlayurl() + "]");
				isFile = new File(playlist.getSelectedTrack().getTrack()
						.getPlayurl()).exists();
			}
		}
		/** 如果是文件，直接播放鉴权忽略掉 */
		if (!isFile && !playlist.getSelectedTrack().isCanPlay()
				&& authListener != null) {
			Log.i("PlayerEngineImpl", "[PlayerEngineImpl] onTrackPlayAuth event start");
			// A false result aborts this attempt; lastPlayTime is zeroed so the next call is not
			// counted as a rapid repeat.
			if (!authListener.onTrackPlayAuth(playlist.getSelectedIndex())) {
				lastPlayTime = 0L;
				Log.i("PlayerEngineImpl", "[PlayerEngineImpl] onTrackPlayAuth AsyncTask doing play end...");
				return;
			}
			Log.i("PlayerEngineImpl", "[PlayerEngineImpl] onTrackPlayAuth do ok");
		}

		// The listener can veto playback here; returning false leaves the current player
		// untouched.
		if (!listener.onTrackStart()) {
			return;
		}

		lastErrorWhat = 0;

		if (playlist == null) {
			return;
		}

		if (mediaPlayer != null) {
			// The player is rebuilt when a reset is requested, the selected entry changed, or it
			// has not advanced past position 0. Otherwise the same track is kept and, if it is
			// playing, sent back to the start (seekTo acts only on local files).
			if (reset || mediaPlayer.playlistEntry != playlist.getSelectedTrack() || mediaPlayer.getCurrentPosition() <= 0) {
				/* 调用cleanupPlayer */
				cleanupPlayer();
				Log.i("PlayerEngineImpl", "[PlayerEngineImpl] MediaPlayer build start");
				mediaPlayer = buildPlayer(playlist.getSelectedTrack());
			} else {
				/** 重复播放同一首歌曲 */
				if (mediaPlayer.isPlaying()) {
					seekTo(0);
				}
			}
		} else {
			Log.i("PlayerEngineImpl", "[PlayerEngineImpl] MediaPlayer build start null");
			mediaPlayer = buildPlayer(playlist.getSelectedTrack());
		}

		// Re-arms notifyTrackStop for this track.
		trackActive = true;
		if (mediaPlayer != null) {
			// While the player's prepared flag is set, start is not called and playPending records
			// the request instead; otherwise the progress task is rescheduled one second out
			// before start.
			if (!mediaPlayer.prepared) {
				/** 未在播放时才调用start */
				if (!mediaPlayer.isPlaying()) {
					handler.removeCallbacks(progressTask);
					handler.postDelayed(progressTask, 1000L);
					mediaPlayer.start();
				}
			} else {
				mediaPlayer.playPending = true;
			}
		} else if (listener != null) {
			listener.onTrackStreamError();
		}
	}

	/**
	 * 清理资源
	 */
	private void cleanupPlayer() {
		/** 停止进度条计时 */
		Log.i("PlayerEngineImpl","[PlayerEngineImpl] cleanup MediaPlayer start");
		// Progress updates stop first so the task does not run against a player that is about to
		// be released.
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			if (mediaPlayer.streamProxy != null) {
				mediaPlayer.streamProxy.stop();
				Log.i("PlayerEngineImpl", "[PlayerEngineImpl] proxy.stop");
			}
			// onTrackStop is raised only if the player was still playing. Release happens in
			// finally, so an IllegalStateException from isPlaying or stop still frees the player
			// and nulls the field.
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					notifyTrackStop(stopFlag);
					Log.i("PlayerEngineImpl","[PlayerEngineImpl] MediaPlayer.stop()");
				}
			} catch (IllegalStateException ex) {

			} finally {
				releasePlayer(mediaPlayer);
				mediaPlayer = null;
			}
		}
		Log.i("PlayerEngineImpl","[PlayerEngineImpl] cleanup MediaPlayer end");
	}

	/**
	 * 按本地文件、缓存、下载目录或网络设置准备播放器
	 * 
	 * @param pe
	 * @return
	 */
	private TrackPlayer buildPlayer(PlaylistEntry pe) {
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] build start");
		// The field is assigned before Mute so the stored volume or mute state is applied to the
		// new player.
		if (mediaPlayer == null) {
			mediaPlayer = new TrackPlayer();
		}
		Mute(this.muted);

		TrackPlayer player = mediaPlayer;
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] build start1");
		String playurl = pe.getTrack().getPlayurl();
		try {
			if (playurl == null) {
				playurl = "";
			}
			
			try {
				Integer.parseInt(Build.VERSION.SDK);
			} catch (NumberFormatException e) {
			}

			// 对应本地文件
			File playfile = new File(playurl);
			// Lookup order: the play URL as a local file, then cacheDir and downloadPath using the
			// name from genSaveFileName, then the network. localFileReady ends up reflecting
			// whichever file was checked last.
			localFileReady = playfile.isFile();
			/** 本地文件存在 */

			{
				if (!localFileReady) {
					boolean isExternalStorage = BaseCommon.INSTANCE.checkExternalStorage(cacheDir, true);
					// 缓存歌曲
					String filename = BaseCommon.genSaveFileName(pe);
					playfile = new File(cacheDir + "/" + filename);
					localFileReady = playfile.isFile();
					if (playfile.exists()) {
						playurl = cacheDir + "/" + filename;
						Log.i("PlayerEngineImpl","[PlayerEngineImpl] build cachefile exists filename=[" + playurl + "]");
					} /* 到下载目录中寻找是否有对应的文件 */
					else {
						/** 如果文件已下载完 */
						File downloadFile = new File(downloadPath + "/" + filename);
						localFileReady = downloadFile.isFile();
						if (downloadFile.exists()) {
							playurl = downloadPath + "/" + filename;
						}
						/** 说明已经查找了缓存区和下载区都没有相对应的文件,需要进行连线 */
						else if (BaseCommon.isUrl(playurl)) {
							// Network playback is gated by config: use3G and useWifi both stay
							// true unless appConfig supplies values.
							Log.i("PlayerEngineImpl","[PlayerEngineImpl] build isUrl playurl=[" + playurl + "]");
                            // 读sgi设置参数，通过当前网络来判断是否可以播放
                            boolean use3G = true;
                            boolean useWifi = true;
                            // 默认都可以连接
                            if (appConfig != null && appConfig.getConfig() != null) {
                                use3G = appConfig.getConfig().isUse3G();
                                useWifi = appConfig.getConfig().isUseWifi();
                            }
                            boolean isSrvFlowFileFlag = false;
                            if(pe != null && pe.getTrack() != null){
                            	// The local proxy is only used with play-and-save on, external
                            	// storage present, failureCount == 0 and a track type other than 1.
                            	isSrvFlowFileFlag = pe.getTrack().getTrackType() == 1;
                            }
							/**
							 * 是否要支持同步播放
							 */
							if (playAndSave&& isExternalStorage
                            && failureCount == 0L
                            && !isSrvFlowFileFlag)
							{
                                // 2G/3G网络
                                if ((APNMgr.INSTANCE.is3GNetwork(context) && use3G)
                                        // wifi网路
                                        || (APNMgr.INSTANCE.isWifiAvailable(context) && useWifi)) {

                                    // One proxy per player, created on first need and initialised
                                    // with the same cache path that the cache lookup above checks.
                                    if (player.streamProxy == null) {
                                        Log.d("PlayerEngineImpl", "PlayAuthTask doStuffWithResult play 28");
                                        player.streamProxy = new StreamProxy();
                                        player.streamProxy.init(cacheDir+ "/" + filename, playAndSave, context);
                                        player.streamProxy.start();
                                        Log.i("PlayerEngineImpl","[PlayerEngineImpl] build proxy.start()");
                                    }
									playurl = String.format("http://127.0.0.1:%d/%s",player.streamProxy.getPort(), playurl);
                                    Log.i("PlayerEngineImpl", "[PlayerEngineImpl] build proxyurl =[" + playurl + "]");
                                }else {
									// With saving enabled but no allowed network available, the
									// remote URL is dropped.
									playurl = "";
								}
							}
                            else if ((APNMgr.INSTANCE.is3GNetwork(context) && use3G)
                            || (APNMgr.INSTANCE.isWifiAvailable(context) && useWifi)) {
							}
                                else {
                                // Without the proxy, the URL is used directly when an allowed
                                // network is up and emptied otherwise.
                                playurl = "";
                            }
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						}
					}
				}
			}

			Uri uri;
			if (playurl.equals("")) {
				uri = Uri.parse("test.mp3");
			} else {
				uri = Uri.parse(playurl);
			}
			player.setDataSource(context, uri);
			// Callbacks are bound to this engine and player; releasePlayer detaches them again.
			player.playlistEntry = pe;
			player.setOnCompletionListener(new CompletionHandler(this));
			player.setOnPreparedListener(new PreparedHandler(this, player));
			player.setOnBufferingUpdateListener(new PlayerBufferingListener(
					this));
			player.setOnErrorListener(new PlayerErrorListener(this));
			// The prepared flag is set before prepareAsync, so canContinuePlay defers start and
			// records playPending instead.
			player.prepared = true;
			player.prepareAsync();
			// onTrackChanged is raised as soon as preparation starts, with paused false.
			if (listener != null) {
				listener.onTrackChanged(playlist.getSelectedTrack(), false);
			}
			return player;
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {

			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void SetServicePlayerEngine(PlayerEngine p) {

	}

	@Override
	public void PlayerEngineInit(Context context, int resId, Class cls, String appName) {
	}

	@Override
	public void PlayerEngineUninit() {
	}

	/**
	 * 释放操作
	 * 
	 * @param mp
	 */
	private static void releasePlayer(TrackPlayer mp) {
		// All callbacks are detached before release so none reaches this engine from a released
		// player.
		mp.setOnBufferingUpdateListener(null);
		mp.setOnCompletionListener(null);
		mp.setOnErrorListener(null);
		mp.setOnPreparedListener(null);
		mp.release();
	}

	@Override
	public PlayerEngineListener getListener() {
		return listener;
	}

	@Override
	public void Reset() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	/**
	 * 通知当前播放状态
	 * 
	 * @param stop
	 */
	final void notifyTrackStop(boolean stop) {
		// trackActive makes repeat calls harmless: stop() after a cleanupPlayer that already
		// reported a stop raises onTrackStop only once.
		if (listener != null && trackActive) {
			trackActive = false;
			listener.onTrackStop(stop);
		}
	}

	@Override
	public PlayerEnginePlayAuthListener getAuthListener() {
		return authListener;
	}

	/**
	 * 设置播放监听事件
	 */
	@Override
	public void setListener(PlayerEngineListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置鉴权监听
	 */
	@Override
	public void setAuthListener(PlayerEnginePlayAuthListener authListener) {
		this.authListener = authListener;
	}

	@Override
	public void setApplicationInstance(Application application) {

	}

	@Override
	public void setPlayAndSave(boolean playAndSave, String playSaveDir) {
		// The save directory is also the cache directory that buildPlayer searches and hands to
		// the proxy.
		this.playAndSave = playAndSave;
		this.cacheDir = playSaveDir;
		Integer.parseInt(Build.VERSION.SDK);
	}

	@Override
	public void setDownloadPath(String mDownloadPath) {
		this.downloadPath = mDownloadPath;

	}

	@Override
	public void setAppConfig(ConfigInterface cl) {
		this.appConfig = cl;

	}

	@Override
	public void openPlaylist(Playlist playlist) {
		// Counters are reset on every call, even one that clears the playlist.
		skipCount = 0;
		rapidRetryCount = 0;
		// A null or empty playlist clears the current one, so later play and navigation calls do
		// nothing.
		if (playlist == null || playlist.isEmpty()) {
			this.playlist = null;
			return;
		}
		this.playlist = playlist;
		// A playlist with no selection starts at its first entry.
		if (this.playlist.getSelectedIndex() < 0) {
			this.playlist.select(0);
		}
		// Registers the handler created with this engine for entries removed from this playlist.
		this.playlist.setOnPlaylistEntryRomoveListener(removeListener);
	}

	@Override
	public Playlist getPlaylist() {
		return playlist;
	}

	@Override
	public void play() {
		// A user play goes through the throttle. It reuses the current player when that player
		// still holds the selected entry at a position above 0, which resumes a paused track.
		restartRequested = false;
		canContinuePlay(false);
	}

	@Override
	public void play_ex() {
		// Keeps restartRequested and passes it as the reset flag, so after an automatic advance
		// the player is rebuilt without throttling; otherwise the player is reused as in play.
		canContinuePlay(restartRequested);
	}

	@Override
	public void pause() {
		if (mediaPlayer != null) {
			// While the prepared flag is set, only the pending start is cancelled and the listener
			// is told of the pause.
			if (mediaPlayer.prepared) {
				mediaPlayer.playPending = false;
				listener.onTrackPause();
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (listener != null) {
					listener.onTrackPause();
				}
			}
		}
	}

	@Override
	public void stop() {
		cleanupPlayer();
		notifyTrackStop(stopFlag);
	}

	@Override
	public void next() {
		// Plays only when selectNext reports that the selection moved.
		if (playlist != null && playlist.selectNext()) {
			restartRequested = false;
			canContinuePlay(true);
		}
	}

	@Override
	public void prev() {
		if (playlist == null) {
			return;
		}
		// Whatever selectPrev returns, the selected entry is rebuilt and played.
		playlist.selectPrev();
		restartRequested = false;
		canContinuePlay(true);
	}

	@Override
	public void next(boolean force) {
		if (playlist != null && playlist.selectNext(force)) {
			restartRequested = false;
			canContinuePlay(true);
		}
	}

	@Override
	public void prev(boolean force) {
		if (playlist == null) {
			return;
		}
		playlist.selectPrev(force);
		restartRequested = false;
		canContinuePlay(true);
	}

	@Override
	public void nextWrapping() {
		if (playlist != null && playlist.selectNextWrapping()) {
			restartRequested = false;
			canContinuePlay(true);
		}
	}

	@Override
	public void skipTo(int index) {
		if (playlist == null) {
			return;
		}
		restartRequested = false;
		// The index goes to select unchecked; canContinuePlay returns early if no entry ends up
		// selected.
		playlist.select(index);
		canContinuePlay(true);
	}

	@Override
	public int getCurrentPosition() {
		// Returns -1 whenever the player is absent or not playing, so a paused track also reports
		// -1.
		int pos=-1;
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				if(mediaPlayer.isPlaying()){
					pos=mediaPlayer.getCurrentPosition();
				} 
			}
		} 
		return pos;
	}

	@Override
	public int getDuration() {
		// As with getCurrentPosition, the result is -1 unless the player is playing.
		int duration = -1;
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){
				if(mediaPlayer.isPlaying()){
					duration=mediaPlayer.getDuration();
				}
			}
		}
		return duration;
	}

	@Override
	public void seekTo(int msec) {
		// Seeking is ignored for streamed tracks, since localFileReady is false for them.
		if (mediaPlayer != null && localFileReady) {
			mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public boolean isPrepared() {
		boolean prepared=false;
		if (mediaPlayer != null) {
			prepared=mediaPlayer.prepared;
		}
		return prepared;
	}

	@Override
	public boolean isPlaying() {
		boolean playing=false;
		if(mediaPlayer!=null){
			// A player whose prepared flag is still set reports not playing.
			if(!mediaPlayer.prepared){
				playing=mediaPlayer.isPlaying();
			}
		}
		return playing;
	}

}
