package com.imusic.imuapp.app;

/**
 * Stand-in for the China Telecom iMusic SDK's exception (the SDK is not available).
 */
public class MusicException extends Exception {
}
