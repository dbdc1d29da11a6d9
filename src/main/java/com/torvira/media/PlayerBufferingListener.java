/*
 * Forwards MediaPlayer buffering progress to the engine's listener, logging each percentage first;
 * the engine given to the constructor is used for every callback.
 */
package com.torvira.media;

import android.media.MediaPlayer;
import android.util.Log;

/*
 *    当缓冲改变，回调接口
 * @ClassName: PlayerBufferingListener
 *
 */
final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	private PlayerEngineImpl engine;
	PlayerBufferingListener(PlayerEngineImpl pe){
		this.engine = pe;
	}
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("PlayerEngineImpl",
				"[PlayerEngineImpl] onBufferingUpdate event percent "
						+ String.valueOf(percent) + "%");
		// The percentage is only logged when no listener is set.
		if (engine.listener != null) {
			engine.listener.onTrackBuffering(percent);
		}
	}
}
