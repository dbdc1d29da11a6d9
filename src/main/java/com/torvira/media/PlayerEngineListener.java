/*
 * Callbacks the engine raises on track start, pause, stop, progress, buffering, stream errors and
 * track changes; onTrackStart returning false vetoes playback.
 */
package com.torvira.media;

import com.torvira.comm.bean.PlaylistEntry;

public interface PlayerEngineListener {
	/**
	 * 播放停止
	 * 
	 * @param stopped
	 */
	void onTrackStop(boolean stopped);

	boolean onTrackStart();

	void onTrackPause();

	void onTrackProgress(int position);

	void onTrackStreamError();

	void onTrackChanged(PlaylistEntry pe, boolean paused);

	void onTrackBuffering(int percent);

}
