package com.torvira.media;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 准备完成：若准备期间有播放请求则开始播放并启动进度计时
 */
final class PreparedHandler implements MediaPlayer.OnPreparedListener {
	private PlayerEngineImpl engine;
	private PlayerEngineImpl.TrackPlayer player;

	PreparedHandler(PlayerEngineImpl engine, PlayerEngineImpl.TrackPlayer player) {
		this.engine = engine;
		this.player = player;
	}

	public final void onPrepared(MediaPlayer mp) {
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] onPrepared event");
		player.prepared = false;
		if (player.playPending) {
			player.playPending = false;
			engine.handler.removeCallbacks(engine.progressTask);
			engine.handler.postDelayed(engine.progressTask, 1000L);
			player.start();
		}
	}
}
