/*
 * Keeps the in-memory queue of pending DownloadJobs and the list of finished ones, mirrored in the
 * library table through DownloadDatabaseImpl. downloadInitialization must run first: it stores the
 * context, registers this object as the shared engine and creates the lists that the other methods
 * use. Work is handed to DownloadService by intents with the actions "add_to_download",
 * "get_next_download" and "bind_listener". Jobs raise and lower downloadingCount through this
 * object, and canDownload() allows one running download at a time. Files of removed tracks are
 * queued in pendingDeletes and retried by deleteAllRemoveFiles.
 */
package com.torvira.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvira.comm.BaseCommon;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;
import com.torvira.comm.config.ConfigInterface;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager implements DownloadInterface {

    private int downloadingCount;
    private Context context;
    private String saveDirectory = "";

    private ArrayList queuedDownloads;
    private ArrayList completedDownloads;
    // holds file names that still have to be deleted from the file system
    private ArrayList pendingDeletes;
    private DownloadJobListener listener;
    private ConfigInterface appConfig = null;

    /**
     * Stays true until setListener runs with a context, so downloadInitialization knows it must
     * ask the service to bind the listener.
     */
    private boolean bindListenerPending = true; // notice that we haven't bound the listener yet
    
    /**
     * Needs context, so it works only after downloadInitialization or with a context already set.
     */
    private void sendServiceAction(String action) {
    	Intent intent = new Intent(context, DownloadService.class);
    	intent.setAction(action);
    	context.startService(intent);
    }


    /**
     * Walks from the end and removes only the last matching job, then returns; a null track
     * removes nothing.
     */
    private static void removeJobForTrack(ArrayList jobList, Track track) {
        if(track == null) return;
        
        for(int i= jobList.size() - 1 ; i >= 0 ; i--) {
        	PlaylistEntry job1 = ((DownloadJob)(jobList.get(i))).getPlaylistEntry();
        	if(job1 != null && 
        			job1.getTrack() != null && 
        			job1.getTrack().getTrackid() != null &&
        			job1.getTrack().getTrackid().equals(track.getTrackid()) &&
        			job1.getTrack().getTrackType() == track.getTrackType()) {
        		
            	jobList.remove(i);
            	return;
            }
        }
    }
    
	/**
	 * Add to the download completed queue.
	 * @param playlistEntry
	 */
	public void addToDownloadCompleted(PlaylistEntry playlistEntry) {
		if(playlistEntry == null || playlistEntry.getTrack() == null)
			return;
		
		// set song path
		
		String path ="";
		// Type 0 selects the song path and type 1 the ringtone path; any other type leaves the
		// path empty.
		if(playlistEntry.getTrack().getTrackType() == 0)
			path = DownloadInstance.INSTANCE.getDownloadEngineInstance().getSaveSingFilePath(playlistEntry.getTrack());
		else if(playlistEntry.getTrack().getTrackType() == 1)
			path = DownloadInstance.INSTANCE.getDownloadEngineInstance().getSaveRingingFilePath(playlistEntry.getTrack());
		
		try {
			
			// For a missing file java.io.File reports lastModified 0 and length 0, and any
			// exception here is ignored, so the job is still added.
			File file1 = new File(path);
			playlistEntry.getTrack().setCreateTime(file1.lastModified());
			playlistEntry.getTrack().setFilesize(String.valueOf(file1.length()));
			
		} catch (Exception e) {
		}
		DownloadJob job1 = new DownloadJob (playlistEntry, path, context);
		getCompletedDownloads().add(job1);
	}

	/**
	 * Add to the download queue.
	 * @param playlistEntry
	 * @return
	 * 		True if the object currently is not in the download queue or in the download list, just added.
	 * 		False, if the object was in the download queue or it's in the download list and is marked completed.
	 */
	public boolean addToDownloadQueue(PlaylistEntry playlistEntry) {
		boolean retVal = false;
		PlaylistEntry playlistEntryRet = null;
		if (playlistEntry != null && playlistEntry.getTrack() != null && 
				playlistEntry.getTrack().getTrackid() != null) {
			boolean wasDownloaded = playlistEntry.getTrack().getDownloaded() == 1;
			// Works on a clone so the caller's entry keeps its own downloaded flag and pic URL.
			playlistEntryRet = playlistEntry.clone();
			playlistEntryRet.setCanPlay(false);
			Track track = playlistEntryRet.getTrack();
			if(track != null) {
				track.setDownloaded(0);
				if(track.getAlbPicUrl_Small() != null)
					track.setPic_url(track.getAlbPicUrl_Small());
			}
			
			// if is already in download queue; then just return false
			DownloadJob job = getDownloadJobById(track.getTrackid(), track.getTrackType());
			// Only the queued list is searched, so a track already in the queue is not added
			// twice.
			if(job != null)
				return false;

			String path ="";
			if (playlistEntryRet.getTrack().getTrackType() == 0)
				path = DownloadInstance.INSTANCE.getDownloadEngineInstance().getSaveSingFilePath(playlistEntryRet.getTrack());
			else if (playlistEntryRet.getTrack().getTrackType() == 1)
				path = DownloadInstance.INSTANCE.getDownloadEngineInstance().getSaveRingingFilePath(playlistEntryRet.getTrack());
			DownloadJob dj = new DownloadJob(playlistEntryRet, path, context);
			DownloadDatabaseImpl temp = new DownloadDatabaseImpl("", context);
			// addToLibrary resets the row's downloaded column to 0 and returns true only when the
			// row already existed.
			boolean retTemp = temp.addToLibrary(dj.getPlaylistEntry());
			// An existing row for a track that was already downloaded gets its downloaded flag
			// restored and is not queued; for example loadDownloadlist passes only downloaded==0
			// tracks, so each of them is queued again.
			if (retTemp && wasDownloaded) {
				temp.setStatus(playlistEntryRet, true);
				retVal = false;
			} else {
				this.getQueuedDownloads().add(dj);
				retVal = true;
			}
		}
		if (retVal) {
			// initiate download after this function returns
			Intent intent = new Intent(context, DownloadService.class);
	    	intent.setAction("add_to_download");
	    	intent.putExtra("playlist_entry", playlistEntryRet);
	    	// The service receives the cloned entry and starts the transfer after this method has
	    	// returned.
	    	context.startService(intent);
		}

		return retVal;
	}
	
	/**
	 * Only one track is downloaded at a time.
	 * @return
	 */
	public boolean canDownload(){
		// With downloadingCount 0 this is true; once a job's start() raises it to 1, other jobs
		// wait.
		return (getDownloadingCount() < 1);
	}
	
	/**
	 * 如果文件没有删除成功。那么临时保留起来等待第二种删除。
	 */
	public void deleteAllRemoveFiles() {
		// Walks backward so removing by index does not skip entries; paths whose delete fails stay
		// for the next call.
		for(int i = pendingDeletes.size() - 1 ; i >= 0; i--) {
			String path = (String)pendingDeletes.get(i);
			boolean bl = BaseCommon.INSTANCE.deleteFile(path);
			if(bl)
				pendingDeletes.remove(i);
		}
	}

	public void downloadInitialization (Context context, String saveRingingDirectory) {
		// The context is stored before sendServiceAction, which builds its intent from it.
		this.context = context;
		if (this.bindListenerPending) {
			this.sendServiceAction("bind_listener");  // notice that we need to bind the listener to the interface
		}
		this.saveDirectory = saveRingingDirectory;
		DownloadInstance.INSTANCE.setDownloadEngineInstance(this);
		// Calling this again resets the count and discards all queued, completed and
		// pending-delete entries.
		this.downloadingCount = 0;
		this.queuedDownloads = new ArrayList();
		this.completedDownloads = new ArrayList();
		this.pendingDeletes = new ArrayList();
		
	}

	public void downloadUninitialization(Context context,
			String saveRingingDirectory) {
		
		// Pauses every queued job and retries pending file deletions before stopping the service.
		this.stopDownloadAll();
		Intent intent1 = new Intent(this.context, DownloadService.class);
    	this.context.stopService(intent1);
	}


	public ArrayList getAllDownloads() {
		// Builds a new list with completed jobs first, then queued jobs; the job objects
		// themselves are shared.
		ArrayList jobs = new ArrayList();
		jobs.addAll(this.completedDownloads);
		jobs.addAll(this.queuedDownloads);
		return jobs;
	}
	
	public ConfigInterface getAppConfig() {
		return this.appConfig;
	}

	public ArrayList getCompletedDownloads() {
		return this.completedDownloads;
	}
	
	/**
     * 根据ID查找对应的下载项
     * @param trackId
     * @param trackType
     */
    public DownloadJob getDownloadJobById (String trackId, int trackType) {
        try {
	    	// Searches the queued list only, from the end; completed jobs are never found here.
	    	for(int i= this.queuedDownloads.size() - 1 ; i >= 0 ; i--) {
	            Log.i("downloadjob", "add trackid="+trackId + " tracktype=" + String.valueOf(trackType));
	            Track track = ((DownloadJob)(this.queuedDownloads.get(i))).getPlaylistEntry().getTrack();
	            if (track.getTrackid().equals(trackId) && track.getTrackType() == trackType) {
	                return (DownloadJob)(this.queuedDownloads.get(i));
	            }
	        }
        }catch (Exception e) {
        	// Any exception in the search, such as a job whose track or id is null, gives the same
        	// null as no match.
        	return null;
		}
        return null;
    }
	
	public boolean getDownloadStatus(Track track) {
		DownloadDatabaseImpl downloadDatabse = new DownloadDatabaseImpl("",context);
		// True only when the library row has downloaded=1.
		boolean downLoaded = downloadDatabse.trackAvailable(track);
		return downLoaded;
	}
	
	public int getDownloadingCount() {
		return this.downloadingCount;
	}
	
	public DownloadJobListener getListener() {
		return listener;
	}

	/**
	 * Get the next available Download object from the download queue that is ready to download.
	 * Ready to download defined by:
	 *  Not downloading
	 *  Haven't retried too many times.
	 * @return
	 */
	public DownloadJob getNextDownload () {
		DownloadJob job = null;
		// Returns the first job in queue order that is START, or ERROR with fewer than 3 retries;
		// paused, running and cancelled jobs are skipped.
		for (int i=0; i<this.queuedDownloads.size(); i++) {
			job = (DownloadJob) this.queuedDownloads.get(i);
			
			if (job!= null) {
				if (job.canDownload())
					return job;
			}
		}
		return null;
	}
	
	public ArrayList getQueuedDownloads () {
		return queuedDownloads;
	}
	
	public String getSaveRingingFilePath(Track t) {
		// Falls back to a fixed directory when no save directory was given; otherwise a track is
		// saved as that directory, a slash and the name from genSaveFileName with flag 1.
		String retVal = this.saveDirectory.equals("") ? "/9box/MUSIC" : this.saveDirectory;
		retVal = retVal + "/" + BaseCommon.genSaveFileName(t, Integer.valueOf(1));
		return retVal;
	}
	
	public String getSaveSingFilePath(Track t) {
		String retVal = this.saveDirectory.equals("") ? "/9box/MUSIC" : this.saveDirectory;
		// Same as the ringtone path but with flag 0 for songs.
		retVal = retVal + "/" + BaseCommon.genSaveFileName(t, Integer.valueOf(0));
		return retVal;
	}
	
	public boolean isAddToDownloadList (Track track, Integer isSong) {
		DownloadDatabaseImpl downloadDatabase = new DownloadDatabaseImpl("", context);
		// True for any library row with this id and type, whatever its downloaded state.
		boolean retVal =  downloadDatabase.trackInDownloadList(track,isSong);
		return retVal;
	}

	/**
	 * load download data from db.
	 */
	public void loadDownloadlist() {
		
		Track [] downloadlist = null;
		
		DownloadDatabaseImpl downloadDatabase = new DownloadDatabaseImpl("", context);
		// Passing true selects every library row.
		downloadlist = downloadDatabase.getDownloadTracks(true);
		
		if (downloadlist != null) {
			PlaylistEntry playlistEntry = null;
			for (int i= 0; i < downloadlist.length; i ++) {
				
				playlistEntry = new PlaylistEntry();
				playlistEntry.setTrack(downloadlist[i]);
				playlistEntry.setCanPlay(false);
				// Rows with downloaded 0 go back into the queue, each sending its own service
				// intent; every other row, including downloaded 2, goes to the completed list.
				if (downloadlist[i] != null && downloadlist[i].getDownloaded() == 0) {
					addToDownloadQueue(playlistEntry);
				} else {
					addToDownloadCompleted (playlistEntry);
				}
			}
		}	
	}
	
	/**
	 * Stop, cancel, and remove the file from the download queue and completed queue
	 * @param playlistEntry
	 * @return True if the download has been removed from the queue. 
	 * 		   False, otherwise.
	 */
	public boolean removeDownload (PlaylistEntry playlistEntry) {
		boolean retVal = false;
		if (playlistEntry != null && playlistEntry.getTrack() != null && 
				playlistEntry.getTrack().getTrackid() != null) {
			DownloadJob job = null;
			job = this.getDownloadJobById(playlistEntry.getTrack().getTrackid(), playlistEntry.getTrack().getTrackType());
			
			if (job != null) {
			    // Cancelling marks the job removable even if something still holds a reference to
			    // it.
			    job.cancel();
			    this.queuedDownloads.remove(job); // queued has been cancelled
			    this.completedDownloads.remove(job);
			} else {
			    // Reached for completed jobs, which getDownloadJobById cannot find.
			    removeJobForTrack(this.queuedDownloads, playlistEntry.getTrack());
                removeJobForTrack(this.completedDownloads, playlistEntry.getTrack());
			}
			
			String path = "";
			// the file is queued for deletion
			if(playlistEntry.getTrack().getTrackType() == 0)
				path = DownloadInstance.INSTANCE.getDownloadEngineInstance().getSaveSingFilePath(playlistEntry.getTrack());
			else if(playlistEntry.getTrack().getTrackType() == 1)
				path = DownloadInstance.INSTANCE.getDownloadEngineInstance().getSaveRingingFilePath(playlistEntry.getTrack());
    		DownloadDatabaseImpl temp = new DownloadDatabaseImpl("", context);
    		
    		temp.removeToLibrary(playlistEntry);
    		// The file is not deleted here; deleteAllRemoveFiles removes it later.
    		pendingDeletes.add(path);
    		Intent intent = new Intent(context, DownloadService.class);
        	// Asks the service to launch the next ready job, since the removed one may have held
        	// the only slot.
        	intent.setAction("get_next_download");
        	context.startService(intent);

    		// True whenever the entry has a track id, even if no job or library row matched.
    		retVal = true;
		}
		
		return retVal;
	}
	
	public void resumeDownload (PlaylistEntry playlistEntry) {
		DownloadJob job = null;
		job = this.getDownloadJobById(playlistEntry.getTrack().getTrackid(), playlistEntry.getTrack().getTrackType());
		if (job != null) {
			// resume() calls start(), which launches only if the network settings allow it and the
			// slot is free.
			job.resume();
		}
	}
	
	public void resumeDownloadAll () {
		
		// queue up jobs.
		for (int i=0; i< this.queuedDownloads.size(); i ++) {
			DownloadJob job = (DownloadJob) this.queuedDownloads.get(i); 
			
			// The first job to find a free slot starts; the others end up in START, so
			// getNextDownload can pick them later.
			job.resume();

		}

	}
	
	public void setAppConfig (ConfigInterface config) {
		this.appConfig = config;
	}
	
	
	
	/**
	 * Mark the track as downloaded in the database.
	 */
	public void setDownloadedStatus (DownloadJob job) {
		// update status in the database
		if (job.getPlaylistEntry().getTrack().getDownloaded() == 1) {
			DownloadDatabaseImpl temp = new DownloadDatabaseImpl("", context);
			temp.setStatus(job.getPlaylistEntry(), true);
		}
		
	}

	/**
	 * Set the number of running downloads, never below zero.
	 */
	public synchronized void setDownloadingCount(int downloading) {
		// Setting -1, as when a count of 0 is decremented, stores 0.
		this.downloadingCount = downloading < 0? 0: downloading;
	}

	
	public void setListener(DownloadJobListener listener){
		this.listener = listener;

		// Without a context the bind is left to downloadInitialization, which checks
		// bindListenerPending.
		if (this.context != null) {
			this.bindListenerPending = false;
			sendServiceAction("bind_listener");
		}
	}
	
	public void stopDownload(PlaylistEntry playlistEntry) {
		DownloadJob job = null;
		job = this.getDownloadJobById(playlistEntry.getTrack().getTrackid(), playlistEntry.getTrack().getTrackType());
		if (job != null) {
			// Only sets PAUSED; the running count is lowered when the job reports
			// notifyDownloadPause.
			job.pause();
		}		
	}
	
	public void stopDownloadAll() {
		for (int i= this.queuedDownloads.size()-1; i >= 0; i --) {
			DownloadJob job = (DownloadJob) this.queuedDownloads.get(i);
			job.pause();
		}
		
		// Gives pending deletions another try after all jobs are paused.
		this.deleteAllRemoveFiles();
	}
}
