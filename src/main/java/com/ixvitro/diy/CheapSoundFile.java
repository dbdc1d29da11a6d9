package com.ixvitro.diy;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 读取音频文件的帧和每帧的增益，供波形显示 <br>
 * DIY 流程交给它的都是 PCM WAV（解码、重采样、录音、混音的结果，8 位或 16 位）；一帧为 1/50 秒
 */
public class CheapSoundFile {

	private static final int FRAMES_PER_SECOND = 50;

	public interface ProgressListener {
		/**
		 * @param fractionComplete 已读的比例 0 到 1
		 */
		void reportProgress(double fractionComplete);
	}

	private int mSampleRate;
	private int mSamplesPerFrame;
	private int mNumFrames;
	private int[] mFrameGains;

	private CheapSoundFile() {
	}

	public static CheapSoundFile create(String path, ProgressListener progressListener)
			throws FileNotFoundException, IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		CheapSoundFile soundFile = new CheapSoundFile();
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		// The stream is closed in finally, also when readWav throws.
		try {
			soundFile.readWav(in, file.length(), progressListener);
		} finally {
			in.close();
		}
		return soundFile;
	}

	private void readWav(DataInputStream in, long fileLength, ProgressListener progressListener)
			throws IOException {
		byte[] header = new byte[12];
		in.readFully(header);
		if (!new String(header, 0, 4, "US-ASCII").equals("RIFF")
				|| !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
			throw new IOException("not a WAV file");
		}
		long pos = 12;
		int channels = 0;
		int bitsPerSample = 0;
		byte[] chunkHeader = new byte[8];
		// Ends only at the data chunk; a file without one ends in EOFException from readFully.
		while (true) {
			in.readFully(chunkHeader);
			pos += 8;
			String id = new String(chunkHeader, 0, 4, "US-ASCII");
			// Chunk size is unsigned 32-bit; the mask keeps sizes over 2 GB from turning negative.
			long size = readInt(chunkHeader, 4) & 0xffffffffL;
			if (id.equals("fmt ")) {
				byte[] fmt = new byte[(int) size];
				in.readFully(fmt);
				if (readShort(fmt, 0) != 1) {
					throw new IOException("not a PCM WAV file");
				}
				channels = readShort(fmt, 2);
				mSampleRate = readInt(fmt, 4);
				bitsPerSample = readShort(fmt, 14);
				// Chunks are padded to an even length and the pad byte is not counted in size.
				if (size % 2 == 1) {
					in.skipBytes(1);
				}
				pos += size + size % 2;
			} else if (id.equals("data")) {
				// 流式写出的文件 data 长度可能为 0 或填满，以文件实际长度为准
				if (size == 0 || size > fileLength - pos) {
					size = fileLength - pos;
				}
				readFrames(in, size, channels, bitsPerSample, progressListener);
				return;
			} else {
				in.skipBytes((int) (size + size % 2));
				pos += size + size % 2;
			}
		}
	}

	private void readFrames(DataInputStream in, long dataSize, int channels, int bitsPerSample,
			ProgressListener progressListener) throws IOException {
		// fmt must come before data, or channels is still 0 and this throws.
		if (channels <= 0 || mSampleRate <= 0 || (bitsPerSample != 8 && bitsPerSample != 16)) {
			throw new IOException("unsupported WAV format");
		}
		// Bytes per sample across channels, e.g. stereo 16-bit: 2 * 16 / 8 = 4.
		int blockAlign = channels * bitsPerSample / 8;
		long numSamples = dataSize / blockAlign;
		// e.g. 44100 Hz / 50 = 882 samples per frame.
		mSamplesPerFrame = mSampleRate / FRAMES_PER_SECOND;
		// Rounds up: 1000 samples at 882 per frame gives 2 frames, the last one partial.
		mNumFrames = (int) ((numSamples + mSamplesPerFrame - 1) / mSamplesPerFrame);
		mFrameGains = new int[mNumFrames];
		byte[] buffer = new byte[mSamplesPerFrame * blockAlign];
		for (int i = 0; i < mNumFrames; i++) {
			// The last frame reads only what is left, e.g. 1000 - 882 = 118 samples.
			int length = (int) Math.min(buffer.length, (numSamples - (long) i * mSamplesPerFrame) * blockAlign);
			in.readFully(buffer, 0, length);
			// 取第一声道，增益为该帧的均方根（按 16 位幅度）
			double sum = 0;
			int count = length / blockAlign;
			for (int j = 0; j < count; j++) {
				int offset = j * blockAlign;
				// 8-bit WAV is unsigned around 128; shifting by 8 puts it on the 16-bit scale,
				// e.g. byte 255 gives 127 << 8 = 32512.
				int value = bitsPerSample == 16 ? readShort(buffer, offset) : ((buffer[offset] & 0xff) - 128) << 8;
				sum += (double) value * value;
			}
			mFrameGains[i] = (int) Math.sqrt(sum / count);
			if (progressListener != null) {
				progressListener.reportProgress((double) (i + 1) / mNumFrames);
			}
		}
	}

	private static int readShort(byte[] b, int offset) {
		// Little-endian, sign taken from the high byte.
		return (short) ((b[offset] & 0xff) | (b[offset + 1] << 8));
	}

	private static int readInt(byte[] b, int offset) {
		return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8) | ((b[offset + 2] & 0xff) << 16)
				| (b[offset + 3] << 24);
	}

	public int getNumFrames() {
		return mNumFrames;
	}

	/**
	 * 每帧的增益，0 到 32767
	 */
	public int[] getFrameGains() {
		return mFrameGains;
	}

	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	public int getSampleRate() {
		return mSampleRate;
	}
}
