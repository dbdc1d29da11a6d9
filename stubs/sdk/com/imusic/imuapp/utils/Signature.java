package com.imusic.imuapp.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the China Telecom iMusic SDK's request signer (the SDK is not available): the
 * RFC 2104 HMAC (SHA-1) of data under key, as lower-case hex.
 */
public class Signature {

	public static String calculateRFC2104HMAC(String data, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < raw.length; i++) {
			sb.append(String.format("%02x", raw[i] & 0xff));
		}
		return sb.toString();
	}
}
