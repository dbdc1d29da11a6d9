package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo SDK's utilities (the SDK is not available): a fresh unique id.
 */
public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
