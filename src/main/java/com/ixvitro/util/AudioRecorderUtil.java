package com.ixvitro.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixvitro.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音工具：用AudioRecord把PCM写入raw文件，停止时再生成带WAV头的文件
 */
public class AudioRecorderUtil {

	public enum State {
		READY, RECORDING, STOPPED, ERROR
	}

	/**
	 * 录音音量回调，amplitude为一次读取中16位采样的最大绝对值
	 */
	public interface AmplitudeListener {
		void amplitudeNotification(int amplitude);
	}

	/**
	 * The record thread keeps reading while this is true. stopRecord() clears it.
	 */
	public boolean isRecord;

	private long mSampleRate;
	private int mChannels;
	private int mBits;
	private int mBufferSize;
	private AudioRecord mAudioRecord;
	private State mState;
	private String mRawPath;
	private String mWavPath;
	private AmplitudeListener mListener;
	private Thread mRecordThread;

	/**
	 * Every call builds a new recorder with its own AudioRecord.
	 */
	public static AudioRecorderUtil getInstanse(long sampleRate, int channels, int bits) {
		return new AudioRecorderUtil(sampleRate, channels, bits);
	}

	private AudioRecorderUtil(long sampleRate, int channels, int bits) {
		mSampleRate = sampleRate;
		mChannels = channels;
		mBits = bits;
		// Only 1 selects mono and only 16 selects 16-bit. Any other value records stereo or 8-bit.
		int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO
				: AudioFormat.CHANNEL_IN_STEREO;
		int format = bits == 16 ? AudioFormat.ENCODING_PCM_16BIT
				: AudioFormat.ENCODING_PCM_8BIT;
		try {
			mBufferSize = AudioRecord.getMinBufferSize((int) sampleRate, channelConfig, format);
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, (int) sampleRate,
					channelConfig, format, mBufferSize);
			// getMinBufferSize returns a negative code when the format is not supported. Any
			// failure leaves the state at ERROR, and startRecord() then does nothing.
			mState = (mBufferSize > 0 && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
					? State.READY : State.ERROR;
		} catch (Exception e) {
			LogUtil.e("AudioRecorderUtil", "init error:" + e.getMessage());
			mState = State.ERROR;
		}
	}

	public State getState() {
		return mState;
	}

	public void setFileName(String rawPath, String wavPath) {
		mRawPath = rawPath;
		mWavPath = wavPath;
	}

	public void setListener(AmplitudeListener listener) {
		mListener = listener;
	}

	public void startRecord() {
		// Only a READY recorder starts. stopRecord() releases the AudioRecord, so another
		// recording needs a new instance.
		if (mState != State.READY) {
			return;
		}
		try {
			mAudioRecord.startRecording();
		} catch (IllegalStateException e) {
			mState = State.ERROR;
			return;
		}
		isRecord = true;
		mState = State.RECORDING;
		mRecordThread = new Thread() {
			@Override
			public void run() {
				writeRawFile();
			}
		};
		mRecordThread.start();
	}

	/**
	 * 停止录音，并把raw文件转成wav文件
	 */
	public void stopRecord() {
		if (mState != State.RECORDING) {
			return;
		}
		isRecord = false;
		try {
			// Wait for the writer to close the raw file before the AudioRecord is released and the
			// raw file is copied.
			mRecordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mAudioRecord.stop();
		mAudioRecord.release();
		mState = State.STOPPED;
		copyWaveFile();
	}

	private void writeRawFile() {
		byte[] buffer = new byte[mBufferSize];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mRawPath);
			while (isRecord) {
				int read = mAudioRecord.read(buffer, 0, mBufferSize);
				// Reads of zero or less are skipped, and polling goes on while isRecord is set.
				if (read <= 0) {
					continue;
				}
				out.write(buffer, 0, read);
				if (mListener != null && mBits == 16) {
					int max = 0;
					// 16-bit PCM is little-endian, low byte first. The bytes 0x00, 0x80 give
					// -32768, so max ranges from 0 to 32768.
					for (int i = 0; i + 1 < read; i += 2) {
						int sample = Math.abs((short) ((buffer[i + 1] << 8) | (buffer[i] & 0xff)));
						if (sample > max) {
							max = sample;
						}
					}
					// The listener is called on the record thread, once per buffer read.
					mListener.amplitudeNotification(max);
				}
			}
		} catch (IOException e) {
			LogUtil.e("AudioRecorderUtil", "write raw error:" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void copyWaveFile() {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(mRawPath);
			out = new FileOutputStream(mWavPath);
			// The header must hold the data length, so it is taken from the finished raw file.
			long dataLen = in.getChannel().size();
			// E.g. 8000 Hz mono 16-bit gives 8000 * 1 * 16 / 8 = 16000 bytes per second.
			long byteRate = mSampleRate * mChannels * mBits / 8;
			out.write(getWaveHeader(dataLen, byteRate));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			LogUtil.e("AudioRecorderUtil", "write wav error:" + e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 44字节的PCM WAV文件头
	 */
	private byte[] getWaveHeader(long dataLen, long byteRate) {
		byte[] header = new byte[44];
		writeString(header, 0, "RIFF");
		// The RIFF size counts everything after this field: the remaining 36 header bytes plus the
		// data.
		writeInt(header, 4, dataLen + 36);
		writeString(header, 8, "WAVE");
		writeString(header, 12, "fmt ");
		// A fmt chunk of 16 bytes with format 1 means uncompressed PCM.
		writeInt(header, 16, 16);
		writeShort(header, 20, 1);
		writeShort(header, 22, mChannels);
		writeInt(header, 24, mSampleRate);
		writeInt(header, 28, byteRate);
		// Block align is the bytes per sample frame, e.g. 4 for stereo 16-bit.
		writeShort(header, 32, mChannels * mBits / 8);
		writeShort(header, 34, mBits);
		writeString(header, 36, "data");
		writeInt(header, 40, dataLen);
		return header;
	}

	private void writeString(byte[] header, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			header[offset + i] = (byte) s.charAt(i);
		}
	}

	private void writeInt(byte[] header, int offset, long value) {
		for (int i = 0; i < 4; i++) {
			// The value is written little-endian, and only its low 32 bits are kept.
			header[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
		}
	}

	private void writeShort(byte[] header, int offset, int value) {
		header[offset] = (byte) (value & 0xff);
		header[offset + 1] = (byte) ((value >> 8) & 0xff);
	}
}
