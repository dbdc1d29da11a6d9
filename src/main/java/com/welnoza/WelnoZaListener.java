/*
 * Receives the native return code and its table message when a WelnoZa task finishes; calls arrive
 * on the task's worker thread.
 */
package com.welnoza;

public interface WelnoZaListener {
	public void onDecodeDone(int returnValue, String description);
	public void onEncodeDone(int returnValue, String description);
	public void onAudioMixDone(int returnValue, String description);
	public void onAudioResampleDone(int returnValue, String description);
}
