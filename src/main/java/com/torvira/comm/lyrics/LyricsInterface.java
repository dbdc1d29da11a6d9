package com.torvira.comm.lyrics;

/**
 * 歌词接口
 */
public interface LyricsInterface {

	public void reset();

	public boolean loadLryicByFileName(String FileName);

	/**
	 * Looks up the lyric line for a playback time in seconds, shifted by offset.
	 */
	public String getLyricsByTime(int seconds, int offset);
}
