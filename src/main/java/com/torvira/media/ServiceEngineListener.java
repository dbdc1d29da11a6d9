/*
 * Relays player engine events to the service's own listener and drops each one when none is set.
 * Track changes and stops first update the service itself, and a track change may also trigger
 * scrobbling.
 */
package com.torvira.media;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvira.comm.bean.PlaylistEntry;

final class ServiceEngineListener implements PlayerEngineListener {
	private PlayerService service;
	ServiceEngineListener(PlayerService ps){
		this.service= ps;
	}
	public final void onTrackBuffering(int percent) {
		if (service.listener != null) {
			service.listener.onTrackBuffering(percent);
		}
	}

	public final void onTrackChanged(PlaylistEntry newEntry, boolean byUser) {
		// The service handles the new entry before its listener hears of it.
		service.handleTrackChanged(newEntry);
		if (service.listener != null) {
			service.listener.onTrackChanged(newEntry, byUser);
		}

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(service);
		// The flag defaults to false, so scrobbling stays off until the preference is saved as
		// true.
		boolean lastfmConnect = settings.getBoolean("lastfm_scrobble", false);
		if (lastfmConnect) {
			service.scrobbleTrack();
		}
	}

	public final void onTrackPause() {
		if (service.listener != null) {
			service.listener.onTrackPause();
		}
	}

	public final void onTrackProgress(int progress) {
		if (service.listener != null) {
			service.listener.onTrackProgress(progress);
		}
	}

	/**
	 * With no listener, starting is allowed; otherwise the listener's answer decides.
	 */
	public final boolean onTrackStart() {
		return (service.listener == null || service.listener.onTrackStart());
	}

	public final void onTrackStop(boolean byUser) {
		service.handleTrackStop();
		if (service.listener != null) {
			service.listener.onTrackStop(byUser);
		}
	}

	public final void onTrackStreamError() {
		if (service.listener != null) {
			service.listener.onTrackStreamError();
		}
	}
}
