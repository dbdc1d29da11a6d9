package com.torvira.media;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放完成：标记停止，再播放下一首可播放的歌曲
 */
final class CompletionHandler implements MediaPlayer.OnCompletionListener {
	private PlayerEngineImpl engine;

	CompletionHandler(PlayerEngineImpl engine) {
		this.engine = engine;
	}

	public final void onCompletion(MediaPlayer mp) {
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] onCompletion event");
		// Marks stopped before advancing, so playNextAvailable sees the finished track as stopped.
		PlayerEngineImpl.markStopped(engine);
		PlayerEngineImpl.playNextAvailable(engine);
	}
}
