package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Connect SDK's error type (the SDK is not available).
 */
public class UiError {
}
