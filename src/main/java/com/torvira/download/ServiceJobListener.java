/*
 * Reacts to a job's callbacks. Error and pause just start the next queued download. On end, a
 * removable job is dropped from the queue and the entry is recorded as completed. The service's
 * bound listener is told only if the job was queued and fully downloaded. The next job then
 * starts.
 */
package com.torvira.download;

import android.util.Log;

final class ServiceJobListener implements DownloadJobListener {
	private DownloadService service;

	ServiceJobListener(DownloadService service) {
		this.service = service;
	}
	@Override
	public final void downloadError(DownloadJob job) {
		DownloadService.startNextDownload();
	}

	@Override
	public final void downloadStarted() {
		Log.i("DownloadService", "Download start");
	}

	@Override
	public final void downloadPause(DownloadJob job) {
		DownloadService.startNextDownload();
	}

	@Override
	public final void downloadEnded(DownloadJob job) {
		Log.i("DownloadService", "Download end");

		DownloadDatabase database =new DownloadDatabaseImpl("",this.service.appContext);

		if (database != null) {
			boolean shouldNotify = true;

			if (job.getCanRemove()) {
				// A removable job that is not in the queue suppresses the outside notification.
				int idx = service.getQueuedDownloads().indexOf(job);
				if (idx < 0) {
					shouldNotify = false;
				}
				service.getQueuedDownloads().remove(job);
			}

			DownloadInterface download = DownloadInstance.INSTANCE
					.getDownloadEngineInstance();
			if (download != null) {
				download.addToDownloadCompleted(job.getPlaylistEntry());
			}
			if (job.getTotalSize() == job.getDownloadedSize())
				if ((service.downloadListener != null) && (shouldNotify))
					service.downloadListener.downloadEnded(job);
		}

		DownloadService.startNextDownload();
	}

}
