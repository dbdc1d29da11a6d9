package com.imusic.imuapp.sdk;

import android.app.Activity;

import com.imusic.imuapp.app.MusicException;

import java.io.IOException;

/**
 * Stand-in for the China Telecom iMusic SDK's pay request (the SDK is not available). It does no
 * network work and opens no pay screen: payReq keeps its arguments in lastRequest and answers
 * false (the pay screen could not be opened).
 */
public class UserApi {
	public static String[] lastRequest;

	public static boolean payReq(Activity activity, String operate, String mobileNum, String songId, String songDescription,
			String productId, String cpId, String orderId, String sTime, String signature, int rawResId)
			throws IOException, MusicException {
		lastRequest = new String[] { operate, mobileNum, songId, songDescription, productId, cpId, orderId, sTime, signature };
		return false;
	}
}
