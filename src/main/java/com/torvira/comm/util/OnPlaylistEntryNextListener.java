package com.torvira.comm.util;

/**
 * 播放列表切换下一首（已到列表末尾）监听器
 */
public interface OnPlaylistEntryNextListener {

	/**
	 * No entry is passed; it only signals that the list end was reached.
	 */
	public void OnPlaylistEntryNext();
}
