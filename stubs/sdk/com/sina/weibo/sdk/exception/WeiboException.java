package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK's exception (the SDK is not available).
 */
public class WeiboException extends RuntimeException {
}
