package com.torvira.comm.util;

import com.torvira.comm.bean.PlaylistEntry;

/**
 * 播放列表某一项被删除前的监听器
 */
public interface OnPlaylistEntryRemoveListener {

	/**
	 * The entry is still the same object, so it can be compared by reference.
	 */
	public void OnPlaylistEntryRemove(PlaylistEntry entry);
}
