package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Sina Weibo SDK's media object base type (the SDK is not available): the common
 * type of what a WeiboMultiMessage carries.
 */
public abstract class BaseMediaObject {
}
