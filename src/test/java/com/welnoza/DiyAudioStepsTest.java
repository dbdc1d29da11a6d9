package com.welnoza;

import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DIY audio steps of WelnoZa (decode, encode, resample, mix) on the native kit of stubs/welnoza. */
@RunWith(AppTestRunner.class)
public class DiyAudioStepsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private WelnoZa kit;
	private volatile String done;

	@Before
	public void kit() {
		System.loadLibrary("welnoza");
		kit = new WelnoZa();
		kit.setWelnoZaListener(new WelnoZaListener() {
			public void onDecodeDone(int code, String text) {
				done = "decode " + code;
			}

			public void onEncodeDone(int code, String text) {
				done = "encode " + code;
			}

			public void onAudioMixDone(int code, String text) {
				done = "mix " + code;
			}

			public void onAudioResampleDone(int code, String text) {
				done = "resample " + code;
			}
		});
	}

	private String await() throws InterruptedException {
		return await(10000);
	}

	private String await(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 100 && done == null; i++) {
			JobRun.run(100);
		}
		String d = done;
		done = null;
		return d;
	}

	/** A 16-bit PCM WAV of constant value per channel. */
	private String pcm(String name, int rate, int channels, int frames, short value) throws IOException {
		File f = new File(dir.getRoot(), name);
		ByteBuffer b = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x46464952).putInt(36 + frames * channels * 2).putInt(0x45564157).putInt(0x20746d66).putInt(16)
				.putShort((short) 1).putShort((short) channels).putInt(rate).putInt(rate * channels * 2)
				.putShort((short) (channels * 2)).putShort((short) 16).putInt(0x61746164).putInt(frames * channels * 2);
		for (int i = 0; i < frames * channels; i++) {
			b.putShort(value);
		}
		FileOutputStream out = new FileOutputStream(f);
		out.write(b.array());
		out.close();
		return f.getPath();
	}

	/** format, channels, rate, bits, data bytes, first sample (16-bit files), last sample. */
	private static int[] wav(String path) throws IOException {
		RandomAccessFile f = new RandomAccessFile(path, "r");
		try {
			byte[] all = new byte[(int) f.length()];
			f.readFully(all);
			ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
			int bits = b.getShort(34);
			int first = bits == 16 ? b.getShort(44) : all[44] & 0xff;
			int last = bits == 16 ? b.getShort(all.length - 2) : all[all.length - 1] & 0xff;
			return new int[] { b.getShort(20), b.getShort(22), b.getInt(24), bits, all.length - 44, first, last };
		} finally {
			f.close();
		}
	}

	private String out(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	@Test
	public void decodeCutsTheAskedPartAndReportsBadInput() throws Exception {
		String in = pcm("in.wav", 8000, 1, 8000 * 3, (short) 1000);
		kit.decode(in, out("all.wav"), 0, -1);
		assertEquals("decode 0", await());
		assertEquals(8000 * 3 * 2, wav(out("all.wav"))[4]);
		kit.decode(in, out("cut.wav"), 500, 1000);
		assertEquals("decode 0", await());
		assertEquals(8000 * 2, wav(out("cut.wav"))[4]);
		// a length past the end stops at the end
		kit.decode(in, out("tail.wav"), 2500, 5000);
		assertEquals("decode 0", await());
		assertEquals(4000 * 2, wav(out("tail.wav"))[4]);
		// a start past the end, a missing file, a file that is no audio
		kit.decode(in, out("x.wav"), 4000, 1000);
		assertEquals("decode 8", await());
		kit.decode(out("missing.wav"), out("x.wav"), 0, -1);
		assertEquals("decode 2", await());
		FileOutputStream text = new FileOutputStream(out("notes.mp3"));
		text.write("not audio at all".getBytes("UTF-8"));
		text.close();
		kit.decode(out("notes.mp3"), out("x.wav"), 0, -1);
		assertEquals("decode 13", await());
	}

	@Test
	public void resampleConvertsRateChannelsAndBits() throws Exception {
		String in = pcm("stereo.wav", 44100, 2, 44100 * 2, (short) 2000);
		AudioParams mono = new AudioParams(22050, 1, 16);
		kit.audioResample(in, out("mono.wav"), mono);
		assertEquals("resample 0", await());
		int[] h = wav(out("mono.wav"));
		assertEquals(1, h[0]);
		assertEquals(1, h[1]);
		assertEquals(22050, h[2]);
		assertEquals(22050 * 2 * 2, h[4]);
		assertEquals(2000, h[5]);
		kit.audioResample(in, out("low.wav"), new AudioParams(8000, 1, 8));
		assertEquals("resample 0", await());
		h = wav(out("low.wav"));
		assertEquals(8, h[3]);
		assertEquals(8000 * 2, h[4]);
		assertEquals(128 + (2000 >> 8), h[5]);
		// the Java side refuses a rate out of range before any native work
		kit.audioResample(in, out("bad.wav"), new AudioParams(4000, 1, 16));
		assertEquals("resample 8", await());
		assertTrue(!new File(out("bad.wav")).exists());
	}

	@Test
	public void encodeWritesALawOrMp3WithFades() throws Exception {
		String in = pcm("voice.wav", 8000, 1, 8000 * 2, (short) 12000);
		// A-law WAV: one byte a sample; decoding gives the level back within the A-law step
		kit.encode(in, out("ring.wav"), false, 0, false, 0, 64000);
		assertEquals("encode 0", await());
		int[] h = wav(out("ring.wav"));
		assertEquals(6, h[0]);
		assertEquals(8000 * 2, h[4]);
		kit.decode(out("ring.wav"), out("back.wav"), 0, -1);
		assertEquals("decode 0", await());
		assertEquals(12000, wav(out("back.wav"))[5], 12000 / 16);
		// fades: silent at the start and at the end
		kit.encode(in, out("faded.wav"), true, 1.0, true, 1.5, 64000);
		assertEquals("encode 0", await());
		kit.decode(out("faded.wav"), out("faded16.wav"), 0, -1);
		assertEquals("decode 0", await());
		h = wav(out("faded16.wav"));
		assertEquals(0, h[5], 16);
		assertEquals(0, h[6], 64);
		// MP3 through lame, and back
		kit.encode(in, out("ring.mp3"), false, 0, false, 0, 22050);
		assertEquals("encode 0", await());
		kit.decode(out("ring.mp3"), out("mp3.wav"), 0, -1);
		assertEquals("decode 0", await());
		h = wav(out("mp3.wav"));
		assertEquals(8000, h[2]);
		assertEquals(8000 * 2 * 2, h[4], 8000 * 2 / 5);
		// an extension the kit cannot write: no work and no answer
		kit.encode(in, out("ring.ogg"), false, 0, false, 0, 64000);
		assertNull(await(1500));
		kit.encode(out("missing.wav"), out("x.wav"), false, 0, false, 0, 64000);
		assertEquals("encode 6", await());
	}

	@Test
	public void mixLaysTracksAtTheirOffsetsOverTheLength() throws Exception {
		String a = pcm("a.wav", 8000, 1, 8000, (short) 1000);
		String b = pcm("b.wav", 16000, 1, 16000 * 3, (short) 500);
		String result = out("mix.wav");
		String temp = out("tempmix.wav");
		// as the app calls it: the result file second, a scratch file third, the length as delay
		kit.audioMix(new AudioParams(8000, 1, 16), result, temp, 2000, 2, new String[] { a, b },
				new long[] { 1000, 0 }, new double[] { 1.0, 2.0 }, -1, -1);
		assertEquals("mix 0", await());
		int[] h = wav(result);
		assertEquals(8000, h[2]);
		assertEquals(2 * 8000 * 2, h[4]);
		// before a's offset only b (doubled); at the end both
		assertEquals(1000, h[5]);
		assertEquals(2000, h[6]);
		assertTrue(!new File(temp).exists());
		// sums past 16 bits are clipped; start/end cut the mix
		kit.audioMix(new AudioParams(8000, 1, 16), result, temp, 0, 2, new String[] { a, a },
				new long[] { 0, 0 }, new double[] { 20.0, 20.0 }, 250, 750);
		assertEquals("mix 0", await());
		h = wav(result);
		assertEquals(8000, h[4]);
		assertEquals(32767, h[5]);
		// a track that cannot be read
		kit.audioMix(new AudioParams(8000, 1, 16), result, temp, 0, 2, new String[] { a, out("none.wav") },
				new long[] { 0, 0 }, new double[] { 1.0, 1.0 }, -1, -1);
		assertEquals("mix 4", await());
	}
}
