package com.torvira.control.adapters;

import android.content.Context;

import com.torvira.control.AdNineSkyLayout;
import com.torvira.control.listener.AdListener;
import com.torvira.control.obj.PlatformInfo;

/**
 * Stand-in for the ad networks' adapters (the ad SDKs are not available): it shows no ad.
 */
public class BaseAdapter {

	/**
	 * Does nothing: layout stays empty and listener receives no events.
	 */
	public static void handle(Context context, AdNineSkyLayout layout, PlatformInfo platformInfo, AdListener listener) {
	}

	/**
	 * No ad state is held, so there is nothing to release.
	 */
	public static void destroy() {
	}
}
