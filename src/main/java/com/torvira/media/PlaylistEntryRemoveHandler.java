package com.torvira.media;

import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.util.OnPlaylistEntryRemoveListener;

/**
 * 正在播放的歌曲被从播放列表删除时停止播放
 */
final class PlaylistEntryRemoveHandler implements OnPlaylistEntryRemoveListener {
	private PlayerEngineImpl engine;

	PlaylistEntryRemoveHandler(PlayerEngineImpl engine) {
		this.engine = engine;
	}

	public final void OnPlaylistEntryRemove(PlaylistEntry entry) {
		if (engine.mediaPlayer != null && engine.mediaPlayer.playlistEntry == entry) {
			engine.stop();
		}
	}
}
