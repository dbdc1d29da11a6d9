package com.torvira.download;

/**
 * 下载任务状态监听
 */
public interface DownloadJobListener {

	/**
	 * Unlike the other callbacks, it receives no job.
	 */
	public void downloadStarted();

	public void downloadEnded(DownloadJob job);

	public void downloadPause(DownloadJob job);

	public void downloadError(DownloadJob job);
}
