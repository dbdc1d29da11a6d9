package com.torvira.media;

import android.media.MediaPlayer;
import android.util.Log;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	private PlayerEngineImpl engine;

	PlayerErrorListener(PlayerEngineImpl pe) {
		this.engine = pe;
	}

	/**
	 * @param what
	 *            = 1 ==> stream data not valid for progressive playback
	 *            what = -1 ==> server died
	 * 
	 * @param extra
	 *            MEDIA_ERROR_IO = -1004 Calc to Failed to connect to server.
	 *            fail for some reason (stream data not valid for progressive
	 *            playback)
	 * @return If true then other error handling callback won't called.
	 */
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("PlayerEngineImpl", "[PlayerEngineImpl] onError event, what ("
				+ what + ") extra (" + extra + ")");

		engine.lastErrorWhat = what;
		boolean returnHandle = false;
		if (what == 1 && !engine.restartRequested) {
			returnHandle = true;
			// An extra of -1004 gets one replay. A second one, once failureCount exceeds 1, reports
			// a stream error and stops playback.
			if (extra == -1004) {
				engine.failureCount++;
				if (engine.failureCount > 1) {
					if (engine.listener != null) {
						engine.listener.onTrackStreamError();
					}
					engine.stop();
				} else {
					Log.i("PlayerEngineImpl",
							"[PlayerEngineImpl] onError event, replay()");
					engine.replay();
					returnHandle = false;
				}
			} else {
				if (engine.listener != null) {
					engine.listener.onTrackStreamError();
				}
				engine.stop();
			}
		} else if (what == -1
				&& !engine.restartRequested) {
			long now = System.currentTimeMillis();
			// Server-died errors more than 1000 ms apart are recorded, and the timestamp moves
			// forward. A second error within 1000 ms pushes failureCount past 1 and aborts playback
			// at once.
			if ((now - engine.lastServerErrorTime) > 1000L) {
				engine.recordFailure();
				engine.lastServerErrorTime = now;
				Log.i("PlayerEngineImpl", "[PlayerEngineImpl] "
						+ engine.failureCount + " fail within FAIL_TIME_FRAME");
			} else {
				// Calc multi server died.
				engine.failureCount++;
				if (engine.failureCount > 1) {
					Log.i("PlayerEngineImpl",
							"[PlayerEngineImpl] too many fails, aborting playback");
					if (engine.listener != null) {
						engine.listener.onTrackStreamError();
					}
					engine.stop();
					return true;
				}
			}
		}

		if (engine.restartRequested == true) {
			// Move on to the next track; stop once every track in the playlist has been tried.
			returnHandle = true;
			engine.skipCount++;
			// With 3 tracks, playback stops when skipCount reaches 4.
			if (engine.skipCount > engine.playlist.size()) {
				engine.stop();
			} else {
				engine.skipToNextTrack();
			}
		}

		return returnHandle;
	}

}
