/*
 * Tracks one download of a playlist entry through the states START, DOWNLOADING, PAUSED, COMPLETE,
 * CANCELLED and ERROR. start() checks the allowed networks and the engine's free slot before
 * creating and executing a DownloadTask. notifyDownloadEnded, notifyDownloadError and
 * notifyDownloadPause report the outcome, and each lowers the engine's shared running count that
 * start() raised. Progress is derived from downloadedSize and totalSize, and retryCount limits how
 * often an errored job counts as ready again.
 */
package com.torvira.download;

import android.content.Context;

import com.torvira.comm.APNMgr;
import com.torvira.comm.bean.AppConfig;
import com.torvira.comm.bean.PlaylistEntry;

public class DownloadJob {
	public static final int DOWNLOADING = 0;
    public static final int PAUSED = 1;
    public static final int COMPLETE = 2;
    public static final int CANCELLED = 3;
    public static final int ERROR = 4;
    /**
     * START is set by the constructor and by resume(), and canDownload() treats it as ready to
     * launch.
     */
    public static final int START = -1;//初始状态
    private int startId;// 通知相关的
	private Context context;
	/**
	 * 文件保存的路径
	 */
	private String fileName;
	/**
	 * Percentage from 0 to 100: set to 0 by notifyDownloadStarted, to 100 by notifyDownloadEnded,
	 * and otherwise derived in setDownloadedSize.
	 */
	private int progress;
	private PlaylistEntry playlistEntry;
	/**
	 * 下载状态。
	 */
	private int status;
	/**
	 * Replaced by a new DownloadTask each time start() actually launches.
	 */
	private DownloadTask task;
	private DownloadJobListener listener = null;
	/**
	 * Raised by one each time start() launches a task and reset to zero by resume(); an ERROR job
	 * stays eligible only while this is below 3.
	 */
	private int retryCount = 0;
	/**
	 * Must be set to a non-zero value before setDownloadedSize is called, because that method
	 * divides by it.
	 */
	private int totalSize;
	private int downloadedSize; // 已下载的文件下载
	private String format;
	
	public DownloadJob (PlaylistEntry entry, String fileName, Context context){
		this.playlistEntry = entry;
		this.fileName = fileName;
		this.progress = 0;
		this.status = START;
		this.context = context;
	}
	
	public String GetDownLoadStatusStr() {
		// CANCELLED, or any status not matched below, yields the empty label.
		String ret="";
		if (status==DownloadJob.ERROR) {
			ret = "下载出错";
		} else if (status==DownloadJob.START) {
			ret = "下载等待";
		} else if (status==DownloadJob.DOWNLOADING) {
			int p = this.getProgress();
			// While downloading, zero progress shows the connecting label instead of a percentage;
			// progress 42 gives "42%".
			if (p==0) {
				ret = "连接";
			} else {
				ret = p + "%";
			}
		} else if (status==DownloadJob.COMPLETE) {
			ret = "下载完成";
		} else if (status==DownloadJob.PAUSED) {
			ret = "下载暂停";
		} 
		return ret;
	}
	
	public boolean canContinue() {
		// True only while DOWNLOADING, so a pause() or cancel() turns it false for anyone checking
		// between chunks of work.
		return (this.status == DownloadJob.DOWNLOADING) ? true: false;
	}
	
	/**
	 * Not downloading, not errored too often.
	 * @return
	 */
	public boolean canDownload () {
		boolean retVal = false;
		if (this.status == DownloadJob.START)
			retVal = true;
		// Three launches that each end in error leave retryCount at 3, so the job is no longer
		// picked; PAUSED, DOWNLOADING, COMPLETE and CANCELLED always give false.
		if (this.status == DownloadJob.ERROR) {
			if (this.retryCount <3) {
				retVal = true;
			} 
		}
		
		return retVal;
	}	
	
	/**
	 * Cancel this job; do not retry.
	 */
	public void cancel(){
		status= DownloadJob.CANCELLED;
	}
	
	/**
	 * If the download has either finished or is cancelled, then the playlist entry
	 * for this job can be removed.
	 * @return
	 */
	public boolean getCanRemove() {
		boolean ret = false;
		if (this.status == DownloadJob.COMPLETE || 
				this.status == DownloadJob.CANCELLED) {
			ret = true;
		}
		
		return ret;		
	}
	
	public int getDownloadStatus() {
		return this.status;
	}
	
	public int getDownloadedSize () {
		return this.downloadedSize;
	}
	
	public String getFileName(){
		return this.fileName;
	}
	
	public String getFormat () {
		return this.format;
	}
	
	public DownloadJobListener getListerner () {
		return this.listener;
	}
	
	public PlaylistEntry getPlaylistEntry () {
		return this.playlistEntry;
	}
	
    public int getProgress() {
        return progress;
    }
    
    public int getStartId() {
		return startId;
	}
	
	public int getTotalSize (){
		return this.totalSize;
	}

	/**
	 * Download is complete; set everything and tell the interface.
	 */
	public void notifyDownloadEnded () {
		// Releases the slot start() took; the engine's setDownloadingCount keeps the count from
		// going below zero.
		DownloadInstance.INSTANCE.getDownloadEngineInstance().setDownloadingCount(
				DownloadInstance.INSTANCE.getDownloadEngineInstance().getDownloadingCount()-1);
		this.progress = 100;
		this.status = DownloadJob.COMPLETE;
		if (this.listener != null)
			this.listener.downloadEnded(this);
	}

	/**
	 * Download failed; set everything and tell the interface.
	 */
	public void notifyDownloadError() {
		DownloadInstance.INSTANCE.getDownloadEngineInstance().setDownloadingCount(
				DownloadInstance.INSTANCE.getDownloadEngineInstance().getDownloadingCount()-1);
		// The listener is called before the status becomes ERROR, so during the callback
		// getDownloadStatus() still returns the previous state.
		if (this.listener != null)
			this.listener.downloadError(this);
		this.status = DownloadJob.ERROR;
	}	

	/**
	 * Download is halted; tell the interface.
	 */
	public void notifyDownloadPause() {
		// Only the count and listener change here; pause() is what sets PAUSED.
		DownloadInstance.INSTANCE.getDownloadEngineInstance().setDownloadingCount(
				DownloadInstance.INSTANCE.getDownloadEngineInstance().getDownloadingCount()-1);
		if (this.listener != null)
			this.listener.downloadPause(this);
	}
	
	/**
	 * Download is started; tell the interface.
	 */
	public void notifyDownloadStarted () {
		if (this.listener != null)
			this.listener.downloadStarted();
		// Leaves the running count alone, since start() has already raised it.
		this.progress = 0;
	}
	
	public void pause(){
		this.status = DownloadJob.PAUSED;
	}
	
	public void resume (){
		// only restart if we aren't already running
		if(this.status != DownloadJob.DOWNLOADING) {
			// Clearing the retries gives an errored or paused job three fresh attempts, and START
			// makes canDownload() accept it.
			this.retryCount = 0;
			this.status = DownloadJob.START;
			start();
		}
	}
	
	public void setDownloadedSize (int size) {
		this.downloadedSize = size;
		// For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
		this.progress = this.downloadedSize *100 / this.totalSize;
	}
	
	public void setFileName (String fileName) {
		this.fileName = fileName;
	}
	
	public void setFormat (String format) {
		this.format = format;
	}
	
	public void setListener (DownloadJobListener listener) {
		this.listener = listener;
	}
	
	public void setPlaylistEntry (PlaylistEntry entry) {
		this.playlistEntry = entry;
	}
	
	public void setProgress (int progress) {
		this.progress = progress;
	}
	
	public void setStartId(int startId) {
		this.startId = startId;
	}
	
	public void setTotalSize (int size) {
		this.totalSize = size;
	}
	
	public synchronized void start() {
		// Both networks are allowed when no engine, config holder or config is available.
		boolean use3G = true;
		boolean useWifi = true;
		AppConfig config = null;
		if(null != DownloadInstance.INSTANCE.getDownloadEngineInstance() &&
				null != DownloadInstance.INSTANCE.getDownloadEngineInstance().getAppConfig() &&
				null != DownloadInstance.INSTANCE.getDownloadEngineInstance().getAppConfig().getConfig()){
			config = DownloadInstance.INSTANCE.getDownloadEngineInstance().getAppConfig().getConfig();
		}
			
		if (config!= null) {
			use3G = config.isUse3G();
			useWifi = config.isUseWifi();
		}
		// If neither allowed network is up or the engine has no free slot, nothing changes, so a
		// START or ERROR job stays eligible for a later getNextDownload().
		if (((APNMgr.INSTANCE.is3GNetwork(context)&&use3G)||
				(APNMgr.INSTANCE.isWifiAvailable(context)&&useWifi))&&
				DownloadInstance.INSTANCE.getDownloadEngineInstance().canDownload()) {
			// This count is lowered again by notifyDownloadEnded, notifyDownloadError or
			// notifyDownloadPause.
			this.retryCount += 1;
			DownloadInstance.INSTANCE.getDownloadEngineInstance().setDownloadingCount(
					DownloadInstance.INSTANCE.getDownloadEngineInstance().getDownloadingCount()+1);
			this.status = DownloadJob.DOWNLOADING;
			this.task = new DownloadTask (this, this.context, this.fileName);
			this.task.execute();
		}
	}
}
