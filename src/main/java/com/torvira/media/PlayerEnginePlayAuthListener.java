package com.torvira.media;

/**
 * 播放鉴权：返回false时不播放
 */
public interface PlayerEnginePlayAuthListener {

	/**
	 * The index is boxed, so the type allows null.
	 */
	public boolean onTrackPlayAuth(Integer trackIndex);
}
