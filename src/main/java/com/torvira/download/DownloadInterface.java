package com.torvira.download;

import android.content.Context;

import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;
import com.torvira.comm.config.ConfigInterface;

import java.util.ArrayList;

/**
 * Engine contract used through DownloadInstance; jobs call back into it to adjust the running
 * count and read config.
 */
public interface DownloadInterface {
	
	public void addToDownloadCompleted (PlaylistEntry playlistEntry);
	
	/**
	 * Add to the download queue.
	 * @param playlistEntry
	 * @return True if the object currently is not in the download queue, just added.
	 * 		   False, if the object was in the download queue or it's in the download list and is marked completed.
	 */
	public boolean addToDownloadQueue(PlaylistEntry playlistEntry);
	
	/**
	 * True when another job may start now; DownloadJob.start checks it before running.
	 */
	public boolean canDownload ();
	
	/**
	 * Retries deleting files whose earlier removal failed, keeping the ones that still fail.
	 */
	public void deleteAllRemoveFiles ();
	
	public void downloadInitialization (Context context, String directory);
	
	public void downloadUninitialization (Context context, String directory);
	
	public ArrayList getAllDownloads ();
	
	public ConfigInterface getAppConfig ();
	
	public ArrayList getCompletedDownloads ();
	
	/**
	 * Looks only in the queued list, matching both id and track type.
	 */
	public DownloadJob getDownloadJobById (String Id, int TrackType);
	
	public boolean getDownloadStatus (Track track);
	
	public int getDownloadingCount ();
	
	public DownloadJobListener getListener ();
	/**
	 * Get the next available Download object from the download queue that is ready to download.
	 * Ready to download defined by:
	 *  Not downloading
	 *  Haven't retried too many times.
	 * @return
	 */
	public DownloadJob getNextDownload ();
	
	public ArrayList getQueuedDownloads ();
	
	public String getSaveRingingFilePath (Track track);
	
	public String getSaveSingFilePath (Track track);
	
	public boolean isAddToDownloadList (Track track,Integer isSong);
	
	public void loadDownloadlist ();
	
	/**
	 * Stop, cancel, and remove the file from the download queue and completed queue
	 * @param playlistEntry
	 * @return True if the download has been removed from the queue. 
	 * 		   False, otherwise.
	 */
	public boolean removeDownload (PlaylistEntry playlistEntry);
	
	public void resumeDownload (PlaylistEntry playslitEntry);
	
	public void resumeDownloadAll ();
	
	
	public void setAppConfig (ConfigInterface config);
	
	public void setDownloadedStatus(DownloadJob downloadJob);
	
	/**
	 * Sets the number of tracks downloading.
	 * @param downloading
	 */
	public void setDownloadingCount (int downloading);
	
	public void setListener (DownloadJobListener listener);
	
	public void stopDownload(PlaylistEntry playlistEntry); 

	public void stopDownloadAll ();
	
}
