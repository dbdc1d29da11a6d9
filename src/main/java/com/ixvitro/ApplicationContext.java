/*
 * Serves as the app-wide singleton that lazily builds and hands out shared service objects: cache,
 * config, database, downloads, payments, player, playlists and Weibo. onCreate stores the instance
 * first and then wires Caller to the config and cache managers, so later getters can reach each
 * other through getInstance(). Each getter creates its service on first call and reuses it
 * afterward. Several depend on others: the download and player managers both pull in the config
 * manager, and the playlist manager opens its restored playlist in the player. A download-end
 * listener marks finished tracks as downloaded off the main thread, then updates the download
 * manager's status.
 */
package com.ixvitro;

import android.app.Application;
import android.os.AsyncTask;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.WSError;
import com.torvira.comm.cache.CacheInterface;
import com.torvira.comm.cache.DataCacheManager;
import com.torvira.comm.config.ConfigInterface;
import com.torvira.comm.config.ConfigManager;
import com.torvira.comm.pay.PayInterface;
import com.torvira.comm.pay.PayManager;
import com.torvira.comm.weibo.WeiboInterface;
import com.torvira.comm.weibo.WeiboManager;
import com.torvira.db.Database;
import com.torvira.db.DatabaseImpl;
import com.torvira.download.DownloadInterface;
import com.torvira.download.DownloadJob;
import com.torvira.download.DownloadJobListener;
import com.torvira.download.DownloadManager;
import com.torvira.media.PlayerEngine;
import com.torvira.media.PlayerEngineManager;
import com.torvira.media.PlayerEnginePlayAuthListener;
import com.torvira.playlist.PlaylistManager;
import com.torvira.playlist.PlaylistManagerImple;
import com.ixvitro.activities.InitActivity;
import com.ixvitro.util.Caller;
import com.ixvitro.util.GetPublicKey;
import com.ixvitro.util.LogcatHelper;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

public class ApplicationContext extends Application {
	public static boolean isNeedUpdateUserState = false;
	
	private Database mDatabaseEngine;
	private PlayerEngine mIntentPlayerEngine;
	private ConfigInterface mConfigInterface;
	private DownloadInterface mDownloadInterface;
	private CacheInterface mCacheInterface;
	private WeiboInterface mWeiboInterface;
	private PayInterface mPayPayInterface;
	private PlaylistManager playlistManager;
	
	/**
	 * Approves every track, since onTrackPlayAuth returns true for any id; getPlayerEngineManager
	 * hands it to the player engine.
	 */
	private PlayerEnginePlayAuthListener AuthListener=new PlayerEnginePlayAuthListener(){
		public boolean onTrackPlayAuth(Integer track_id) {
			return true;
			
		}
	};
	
	/**
	 * Set only in onCreate, so getInstance() returns null before then, and every getter that calls
	 * getInstance() depends on it.
	 */
	private static ApplicationContext instance;
	private GoogleAnalyticsTracker mtracker;

	public static ApplicationContext getInstance() {
		return instance;
	}
	
	/**
	 * 下载监听器
	 */
	private DownloadJobListener downloadJobListener = new DownloadJobListener()
	{
		public void downloadStarted() {
			
		}

		// Each finished job gets its own task instance, because an AsyncTask can execute only
		// once.
		public void downloadEnded(DownloadJob job) {
			new downloadEndTask(job).execute((Void) null);
		}

		public void downloadPause(DownloadJob job) {
			
		}

		public void downloadError(DownloadJob job) {
			
		}
		
	};
	
	
	/**
	 * Runs when a download ends. doInBackground flags the job's track as downloaded off the main
	 * thread, then onPostExecute, back on the main thread, reports the job to the download
	 * manager.
	 */
	private class downloadEndTask extends AsyncTask<Void, WSError, DownloadJob>{
		
		DownloadJob mJob=null;
		
		public downloadEndTask(DownloadJob job){
			mJob=job;
		}

		@Override
		protected DownloadJob doInBackground(Void... params) {
			mJob.getPlaylistEntry().getTrack().setDownloaded(1);
			return mJob;
		}

		@Override
		protected void onPostExecute(DownloadJob result) {
			super.onPostExecute(result);
			getDownloadManager().setDownloadedStatus(result);
			result.getPlaylistEntry().getTrack();
		}
	}

	public CacheInterface getCacheManager() {
		if (mCacheInterface == null)
		{
			mCacheInterface = new DataCacheManager();
			
			mCacheInterface.CacheInitialization(Constant.Path.DEFAULT_DATA_CACHEPATH);
		}
		return mCacheInterface;
	}
	
	public ConfigInterface getConfigManager() {
		if (mConfigInterface == null)
		{
			mConfigInterface = new ConfigManager();
			mConfigInterface.ConfigInitialization(ApplicationContext.getInstance().getApplicationContext(), Constant.Path.DEFAULT_DATA_DBPATH);
		}
		return mConfigInterface;
	}

	public Database getDBEngineManager() {
		if (mDatabaseEngine == null) {
			mDatabaseEngine = new DatabaseImpl(getApplicationContext(),Constant.Path.DEFAULT_DATA_DBPATH);
		}
		return mDatabaseEngine;
	}
	
	public DownloadInterface getDownloadManager() {

		// Builds the manager once in a fixed order: initialize it with the app context and music
		// path, attach the config manager and the end-of-download listener, load the saved
		// download list, then call stopDownloadAll on that list.
		if (mDownloadInterface == null)
		{
			mDownloadInterface = new DownloadManager();
			mDownloadInterface.downloadInitialization(ApplicationContext.getInstance().getApplicationContext(),
					Constant.Path.DEFAULT_DATA_MUSICPATH);
			mDownloadInterface.setAppConfig(ApplicationContext.getInstance().getConfigManager());
			mDownloadInterface.setListener(downloadJobListener);
			mDownloadInterface.loadDownloadlist();
			mDownloadInterface.stopDownloadAll();
		}
		
		return mDownloadInterface;
	}

	public PayInterface getPayManager() {
		if (mPayPayInterface == null) {
			mPayPayInterface = new PayManager();
		}
		return mPayPayInterface;
	}

	public PlayerEngine getPlayerEngineManager() {
		
		if (mIntentPlayerEngine == null)
		{
			mIntentPlayerEngine = new PlayerEngineManager();
			mIntentPlayerEngine.PlayerEngineInit(ApplicationContext.getInstance().getApplicationContext(),
					R.drawable.about_appicon, InitActivity.class, ApplicationContext.instance.getString(R.string.app_name));
			
			mIntentPlayerEngine.setPlayAndSave(false, Constant.Path.DEFAULT_DATA_CACHEPATH);
			mIntentPlayerEngine.setAppConfig(ApplicationContext.getInstance().getConfigManager());
			mIntentPlayerEngine.setAuthListener(AuthListener);
		}
		
		return mIntentPlayerEngine;
	}
	
	public PlaylistManager getPlaylistManager()
	{
		if (playlistManager == null)
		{
			 // The field is assigned before the next line calls getPlaylistManager() again, so
			 // that inner call sees a non-null field and returns this same object instead of
			 // recursing without end.
			 this.playlistManager = new PlaylistManagerImple();
			 Playlist p=getInstance().getPlaylistManager().PlaylistInitialization(getInstance().getApplicationContext(), getInstance().getDBEngineManager());
			 // When initialization yields a playlist, it is opened in the player engine, which
			 // this call creates if it does not exist yet.
			 if(p!=null){
				 getInstance().getPlayerEngineManager().openPlaylist(p);
			 }
		}
		
		return playlistManager;
	}

	public WeiboInterface getWeiboManager() {
		if (mWeiboInterface == null) {
			mWeiboInterface = new WeiboManager();
			mWeiboInterface.WeiboInitialization(ApplicationContext.getInstance().getApplicationContext());
		}
		return mWeiboInterface;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		LogUtil.e(GetPublicKey.getSignInfo(ApplicationContext.this));
		// Must precede the next two lines, which call getInstance() and would otherwise
		// dereference null; getConfigManager also calls getInstance() internally.
		instance = this;
		Caller.setAppConfig(ApplicationContext.getInstance().getConfigManager());
		Caller.setRequestCache(ApplicationContext.getInstance().getCacheManager(), ApplicationContext.instance.getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		LogcatHelper.getInstance(this).stop();
	}


}
