package com.torvira.download;

/**
 * 持有当前的下载引擎，供下载任务和下载服务回调
 */
public enum DownloadInstance {
	INSTANCE;

	private DownloadInterface engine;

	public DownloadInterface getDownloadEngineInstance() {
		return engine;
	}

	public void setDownloadEngineInstance(DownloadInterface engine) {
		this.engine = engine;
	}

	/**
	 * Each method here tolerates a missing engine, giving null or doing nothing until
	 * setDownloadEngineInstance runs.
	 */
	public DownloadJob getNextDownload() {
		return engine == null ? null : engine.getNextDownload();
	}

	public void DeleteDownloadFile() {
		if (engine != null) {
			engine.deleteAllRemoveFiles();
		}
	}

	public DownloadJobListener getDownloadListener() {
		return engine == null ? null : engine.getListener();
	}
}
