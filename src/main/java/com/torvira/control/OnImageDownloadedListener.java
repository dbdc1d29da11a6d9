package com.torvira.control;

/**
 * 图片下载完成（或已在缓存中）事件
 */
public interface OnImageDownloadedListener {

	/**
	 * Carries no image; it fires for cache hits as well as downloads.
	 */
	public void onImageDownloaded();
}
