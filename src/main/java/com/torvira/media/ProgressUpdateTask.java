package com.torvira.media;

/**
 * 播放中每秒把当前位置（秒）报给监听器
 */
final class ProgressUpdateTask implements Runnable {
	private PlayerEngineImpl engine;

	ProgressUpdateTask(PlayerEngineImpl engine) {
		this.engine = engine;
	}

	public final void run() {
		if (engine.isPlaying()) {
			if (engine.listener != null) {
				engine.listener.onTrackProgress(engine.getCurrentPosition() / 1000);
			}
			engine.handler.postDelayed(this, 1000L);
		}
	}
}
