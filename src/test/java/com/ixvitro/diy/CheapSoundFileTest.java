package com.ixvitro.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** The waveform reads frame gains from the PCM WAV files the DIY steps write. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class CheapSoundFileTest {

	/** One second of silence, then one second of a loud tone, as a mono WAV. */
	private static File wav(int sampleRate, int bits) throws IOException {
		int bytes = bits / 8;
		byte[] data = new byte[2 * sampleRate * bytes];
		for (int i = 0; i < 2 * sampleRate; i++) {
			// An amplitude of 20000 fits in a signed 16-bit sample. The first sampleRate samples
			// are silence, the next sampleRate are a 440 Hz tone.
			int v = i < sampleRate ? 0 : (int) (20000 * Math.sin(i * 2 * Math.PI * 440 / sampleRate));
			if (bits == 16) {
				// 16-bit WAV samples are little-endian, low byte first.
				data[2 * i] = (byte) v;
				data[2 * i + 1] = (byte) (v >> 8);
			} else {
				// 8-bit WAV samples are unsigned, with 128 as silence. The tone's peaks become
				// 20000 >> 8 = 78, giving 206, and -20000 >> 8 = -79, giving 49.
				data[i] = (byte) ((v >> 8) + 128);
			}
		}
		byte[] h = new byte[44];
		put(h, 0, "RIFF");
		// The RIFF size excludes the first 8 bytes: 44 - 8 = 36 header bytes plus the data.
		putInt(h, 4, 36 + data.length);
		put(h, 8, "WAVEfmt ");
		putInt(h, 16, 16);
		putInt(h, 20, 1 | (1 << 16)); // PCM, mono
		putInt(h, 24, sampleRate);
		// Byte rate for mono: samples per second × bytes per sample.
		putInt(h, 28, sampleRate * bytes);
		// Block align (bytes per mono frame) goes in the low half and bits per sample in the high
		// half.
		putInt(h, 32, bytes | (bits << 16));
		put(h, 36, "data");
		putInt(h, 40, data.length);
		File f = File.createTempFile("tone", ".wav");
		FileOutputStream out = new FileOutputStream(f);
		out.write(h);
		out.write(data);
		out.close();
		return f;
	}

	private static void put(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[off + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	@Test
	public void silenceThenToneGivesLowThenHighGains() throws Exception {
		// the resampled 16-bit 22050 Hz file and the 8-bit 8000 Hz mix both give 50 frames a second
		int[][] formats = { { 22050, 16 }, { 8000, 8 } };
		for (int[] format : formats) {
			CheapSoundFile sf = CheapSoundFile.create(wav(format[0], format[1]).getPath(), null);
			// 2 s at 50 frames a second gives 100 frames. Frames 0–49 are silence and 50–99 are
			// the tone.
			assertEquals(100, sf.getNumFrames());
			int[] gains = sf.getFrameGains();
			assertEquals(0, gains[10]);
			assertEquals(0, gains[49]);
			assertTrue(gains[50] > 10000);
			assertTrue(gains[99] > 10000);
		}
	}

	@Test
	public void aFileThatIsNotWavIsRefused() throws Exception {
		File f = File.createTempFile("ring", ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		// An ID3 header instead of RIFF must make create throw an IOException.
		out.write("ID3 not a wave file".getBytes("US-ASCII"));
		out.close();
		try {
			CheapSoundFile.create(f.getPath(), null);
			fail();
		} catch (IOException expected) {
		}
	}
}
