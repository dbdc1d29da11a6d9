package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's response base type (the SDK is not available).
 */
public abstract class BaseResp {
}
