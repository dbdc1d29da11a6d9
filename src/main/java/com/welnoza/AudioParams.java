/*
 * Mutable holder for sample rate, channel count and sample format, used as the target for
 * resampling and mixing and built from native file info. The no-argument constructor gives 44100,
 * 2 channels and format 16.
 */
package com.welnoza;

public class AudioParams {
	private int channels;
	private long sampleRate;
	private int sampleFmt;
	
	public AudioParams(){
		sampleRate = 44100;
		channels = 2;
		sampleFmt = 16;
	}
	
	public AudioParams(long sampleRate, int channels, int sampleFmt){
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.sampleFmt = sampleFmt;
	}
	
	public int getChannels() {
		return channels;
	}
	public int getSampleFmt() {
		return sampleFmt;
	}
	public long getSampleRate() {
		return sampleRate;
	}
	public void setChannels(int channels) {
		this.channels = channels;
	}
	public void setSampleFmt(int sampleFmt) {
		this.sampleFmt = sampleFmt;
	}
	public void setSampleRate(long sampleRate) {
		this.sampleRate = sampleRate;
	}
}
