/*
 * Runs as a start-only Android service that handles download actions sent by intent in onStart.
 * Adding a download looks up an existing job for the entry's track in the engine held by
 * DownloadInstance.INSTANCE. It attaches this service's listener if the job has none and then
 * starts the next queued job. Other actions cache an outside listener or simply start the next
 * job. onCreate stores the base context statically, and ServiceJobListener later uses it.
 */
package com.torvira.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;

import java.util.ArrayList;

public class DownloadService extends Service {

	private DownloadJobListener jobListener = null;
	static Context appContext=null;
	DownloadJobListener downloadListener=null;

	public static final String ACTION_ADD_TO_DOWNLOAD = "add_to_download";
	public static final String ACTION_ADD_TO_DOWNLOAD_WAIT = "add_to_download_wait";
	public static final String ACTION_GET_NEXT_DOWNLOAD = "get_next_download";
	public static final String ACTION_BIND_LISTENER = "bind_listener";
	public static final String EXTRA_PLAYLIST_ENTRY = "playlist_entry";

	/**
	 * Static so that ServiceJobListener can advance the queue without holding a job.
	 * DeleteDownloadFile runs even when no job is waiting.
	 */
	static void startNextDownload() {

		DownloadJob nextDownload = DownloadInstance.INSTANCE.getNextDownload();
		if (nextDownload != null) {
			nextDownload.start();
		}
		DownloadInstance.INSTANCE.DeleteDownloadFile();
	}
	public DownloadService() {
		super();
		// A single listener per service instance, handed only to jobs that have none, so their
		// callbacks return to this service.
		jobListener = new ServiceJobListener(this);
	} 
	/**
	 * The job must already exist in the engine, matched by both track id and track type. If there
	 * is no engine or no match, nothing is started.
	 */
	public void addToDownloadQueue(PlaylistEntry entry, int startId) {
		DownloadJob downloadJob = null;
		DownloadInterface download = DownloadInstance.INSTANCE
				.getDownloadEngineInstance();
		if (download != null) {
			downloadJob = download.getDownloadJobById(entry.getTrack()
					.getTrackid(), entry.getTrack().getTrackType());
		}
		if (downloadJob != null) {
			// A listener that is already set is kept and never replaced.
			if(downloadJob.getListerner()==null)
				downloadJob.setListener(jobListener);
		
			DownloadService.startNextDownload();
			}
	}
	/**
	 * Returns null when the engine does not exist yet, so callers must check for it.
	 */
	public ArrayList getCompletedDownloads() {
		DownloadInterface download = DownloadInstance.INSTANCE
				.getDownloadEngineInstance();
		if (download != null) {
			return download.getCompletedDownloads();
		} else
			return null;
	}

	/**
	 * Does a linear scan and returns the first job whose id and type both match, or null. For
	 * example, id "42" with type 2 skips a job holding "42" with type 1.
	 */
	public DownloadJob getCompletedJobById(String id,int type) {
		DownloadJob downLoadJob=null;
		ArrayList arrayList = this.getCompletedDownloads();
		if (arrayList != null) {
			for (int i = 0; i < arrayList.size(); i++) {
				Log.i("downloadjob", "add trackid=" + id + " tracktype="+ String.valueOf(type));
				Track track = ((DownloadJob) arrayList.get(i))
						.getPlaylistEntry().getTrack();
				if (track.getTrackid().equals(id) && track.getTrackType()==type) {
					  downLoadJob=(DownloadJob) arrayList .get(i);
					  break;
				}
			}
		}
		return downLoadJob;
	}
	public ArrayList getQueuedDownloads() {
		DownloadInterface download = DownloadInstance.INSTANCE
				.getDownloadEngineInstance();
		if (download != null) {
			return download.getQueuedDownloads();
		} else
			return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stays null until the service is created, and ServiceJobListener reads it.
		appContext=getBaseContext();
		Log.i("DownloadService", "DownloadService.onCreate");
		getSystemService(NOTIFICATION_SERVICE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("DownloadService", "DownloadService.onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes binding impossible, so all work arrives through start intents.
		return null;
	}

	@Override 
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			String action = intent.getAction();
			Log.i("DownloadService", "DownloadService.onStart - " + action);
			
			// Any other action, including ACTION_ADD_TO_DOWNLOAD_WAIT, falls through and does
			// nothing.
			if (action.equals(ACTION_ADD_TO_DOWNLOAD)) {
				
				PlaylistEntry entry = (PlaylistEntry) intent
						.getSerializableExtra(EXTRA_PLAYLIST_ENTRY);

				this.addToDownloadQueue(entry, startId);
			
			} else if (action.equals(ACTION_BIND_LISTENER)) {
				// ServiceJobListener.downloadEnded notifies this listener only when it is not
				// null.
				downloadListener = DownloadInstance.INSTANCE.getDownloadListener();
			}
			else if (action.equals(ACTION_GET_NEXT_DOWNLOAD)) {
				DownloadService.startNextDownload();
			}
		}
	}
}
