/*
 * Stands in for libwelnoza, the native audio kit (an ffmpeg build that was shipped as a binary)
 * whose JNI functions com.welnoza.WelnoZa declares. Built with the machine's gcc for the machine
 * it runs on (pom.xml: target/native/libwelnoza.so, on surefire's java.library.path).
 *
 * It does the PCM/WAV work itself: reading WAV (PCM 8/16 bit, A-law), cutting, fades, resampling
 * (linear), channel conversion, mixing, writing PCM or A-law WAV. MP3 is handed on to Debian's
 * `lame` program in a child process (`lame --decode` to read, `lame -b` to write).
 *
 * Arguments are read as the app's callers pass them:
 *  - decode(in, out, startMS, durationMS): durationMS < 0 means up to the end.
 *  - encode(in, out, type, fadeIn, fadeInStart, fadeOut, fadeOutStart, bitRate): type "PCM_ALAW"
 *    writes an A-law WAV, "MP3" an MP3; the fade-in rises from the start to fadeInStart seconds,
 *    the fade-out falls from fadeOutStart seconds to the end.
 *  - audioMix(files, offsets, volumes, background, rate, channels, fmt, delay, outPath, start, end):
 *    both callers put every track (the background too) in files and pass the result file second
 *    (here `background`), a scratch file as outPath and the mix length in ms as delay (<= 0: the
 *    longest track). The tracks are mixed into outPath, which is then resampled into the result
 *    file and removed. start/end >= 0 cut the mix.
 * Return codes are the indexes of WelnoZa's error tables.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <spawn.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

typedef struct {
	int rate;
	int channels;
	long frames;
	short *pcm; /* interleaved */
} Pcm;

static volatile int stopDecode, stopEncode, stopMix, stopResample;
static volatile double decodePercent, encodePercent, mixPercent, resamplePercent;

/* ---------------------------------------------------------------- G.711 A-law */

static short alaw_to_linear(unsigned char a) {
	int t, seg;
	a ^= 0x55;
	t = (a & 0x0f) << 4;
	seg = (a & 0x70) >> 4;
	if (seg == 0)
		t += 8;
	else
		t = (t + 0x108) << (seg - 1);
	return (short) ((a & 0x80) ? t : -t);
}

static unsigned char linear_to_alaw(short pcm) {
	int mask, seg, v = pcm >> 3;
	static const int end[8] = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
	unsigned char aval;
	if (v >= 0) {
		mask = 0xD5;
	} else {
		mask = 0x55;
		v = -v - 1;
	}
	for (seg = 0; seg < 8 && v > end[seg]; seg++)
		;
	if (seg >= 8)
		return (unsigned char) (0x7F ^ mask);
	aval = (unsigned char) (seg << 4);
	aval |= (seg < 2) ? ((v >> 1) & 0x0F) : ((v >> seg) & 0x0F);
	return (unsigned char) (aval ^ mask);
}

/* ---------------------------------------------------------------- WAV files */

static unsigned int le32(const unsigned char *p) {
	return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned int) p[3] << 24);
}

static unsigned int le16(const unsigned char *p) {
	return p[0] | (p[1] << 8);
}

/* 0 ok, 2 cannot open, 13 not a WAV this kit reads */
static int read_wav(const char *path, Pcm *out) {
	unsigned char hdr[12], ck[8], fmt[16];
	int format = 0, bits = 0, got_fmt = 0;
	long i, n;
	FILE *f = fopen(path, "rb");
	if (f == NULL)
		return 2;
	if (fread(hdr, 1, 12, f) != 12 || memcmp(hdr, "RIFF", 4) || memcmp(hdr + 8, "WAVE", 4)) {
		fclose(f);
		return 13;
	}
	while (fread(ck, 1, 8, f) == 8) {
		unsigned int size = le32(ck + 4);
		if (!memcmp(ck, "fmt ", 4) && size >= 16) {
			if (fread(fmt, 1, 16, f) != 16)
				break;
			format = le16(fmt);
			out->channels = le16(fmt + 2);
			out->rate = le32(fmt + 4);
			bits = le16(fmt + 14);
			got_fmt = 1;
			fseek(f, (long) (size - 16 + (size & 1)), SEEK_CUR);
		} else if (!memcmp(ck, "data", 4) && got_fmt) {
			int width = bits / 8;
			long here = ftell(f), total;
			unsigned char *raw;
			if (out->channels < 1 || out->rate <= 0 || !((format == 1 && (bits == 8 || bits == 16)) || (format == 6 && bits == 8)))
				break;
			fseek(f, 0, SEEK_END);
			total = ftell(f) - here;
			fseek(f, here, SEEK_SET);
			/* a recorder that stopped early may leave a size larger than the file */
			if ((long) size < total)
				total = size;
			out->frames = total / (width * out->channels);
			n = out->frames * out->channels;
			raw = malloc(n * width + 1);
			out->pcm = malloc(n * sizeof(short) + 1);
			if (raw == NULL || out->pcm == NULL || (long) fread(raw, width, n, f) != n) {
				free(raw);
				free(out->pcm);
				out->pcm = NULL;
				break;
			}
			for (i = 0; i < n; i++) {
				if (format == 6)
					out->pcm[i] = alaw_to_linear(raw[i]);
				else if (bits == 8)
					out->pcm[i] = (short) ((raw[i] - 128) << 8);
				else
					out->pcm[i] = (short) le16(raw + 2 * i);
			}
			free(raw);
			fclose(f);
			return 0;
		} else {
			fseek(f, (long) (size + (size & 1)), SEEK_CUR);
		}
	}
	fclose(f);
	return 13;
}

static void put32(unsigned char *p, unsigned int v) {
	p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static void put16(unsigned char *p, unsigned int v) {
	p[0] = v; p[1] = v >> 8;
}

/* bits 8 or 16 (PCM), or alaw; 0 ok, 1 cannot open, 2 write error */
static int write_wav(const char *path, const Pcm *in, int bits, int alaw) {
	unsigned char h[44];
	long i, n = in->frames * in->channels;
	int width = alaw ? 1 : bits / 8;
	unsigned char *raw;
	FILE *f = fopen(path, "wb");
	if (f == NULL)
		return 1;
	memcpy(h, "RIFF", 4);
	put32(h + 4, 36 + n * width);
	memcpy(h + 8, "WAVEfmt ", 8);
	put32(h + 16, 16);
	put16(h + 20, alaw ? 6 : 1);
	put16(h + 22, in->channels);
	put32(h + 24, in->rate);
	put32(h + 28, in->rate * in->channels * width);
	put16(h + 32, in->channels * width);
	put16(h + 34, width * 8);
	memcpy(h + 36, "data", 4);
	put32(h + 40, n * width);
	raw = malloc(n * width + 1);
	if (raw == NULL) {
		fclose(f);
		return 2;
	}
	for (i = 0; i < n; i++) {
		if (alaw)
			raw[i] = linear_to_alaw(in->pcm[i]);
		else if (width == 1)
			raw[i] = (unsigned char) ((in->pcm[i] >> 8) + 128);
		else
			put16(raw + 2 * i, (unsigned short) in->pcm[i]);
	}
	i = fwrite(h, 1, 44, f) == 44 && (long) fwrite(raw, width, n, f) == n;
	free(raw);
	if (fclose(f) != 0 || !i)
		return 2;
	return 0;
}

/* ---------------------------------------------------------------- lame */

/* Runs lame with args; 0 when it exits 0, 1 when it cannot be started, 2 when it fails. */
static int run_lame(const char **args) {
	pid_t pid;
	int status;
	if (posix_spawnp(&pid, "lame", NULL, NULL, (char **) args, environ) != 0)
		return 1;
	if (waitpid(pid, &status, 0) < 0 || !WIFEXITED(status))
		return 2;
	if (WEXITSTATUS(status) == 127)
		return 1;
	return WEXITSTATUS(status) == 0 ? 0 : 2;
}

/* Reads any input: WAV directly, anything else through `lame --decode`. 0 ok, 2, 13. */
static int load_audio(const char *path, const char *scratch, Pcm *out) {
	char tmp[4096];
	int ret;
	const char *args[] = {"lame", "--quiet", "--decode", path, tmp, NULL};
	FILE *f = fopen(path, "rb");
	memset(out, 0, sizeof(*out));
	if (f == NULL)
		return 2;
	fclose(f);
	ret = read_wav(path, out);
	if (ret != 13)
		return ret;
	snprintf(tmp, sizeof(tmp), "%s.dec.wav", scratch);
	ret = run_lame(args) == 0 ? read_wav(tmp, out) : 13;
	unlink(tmp);
	return ret == 0 ? 0 : 13;
}

/* ---------------------------------------------------------------- PCM work */

/* Converts to rate/channels by linear interpolation; 0 ok, 1 out of memory, -1 stopped. */
static int resample(const Pcm *in, Pcm *out, int rate, int channels, volatile int *stop, volatile double *percent) {
	long i, frames = (long) ((double) in->frames * rate / in->rate);
	int c;
	out->rate = rate;
	out->channels = channels;
	out->frames = frames;
	out->pcm = malloc(frames * channels * sizeof(short) + 1);
	if (out->pcm == NULL)
		return 1;
	for (i = 0; i < frames; i++) {
		double pos = (double) i * in->rate / rate;
		long a = (long) pos;
		long b = a + 1 < in->frames ? a + 1 : a;
		double t = pos - a;
		double mono = 0, ch[2];
		if ((i & 0xffff) == 0) {
			if (*stop)
				return -1;
			*percent = (double) i / frames;
		}
		for (c = 0; c < in->channels; c++) {
			double v = in->pcm[a * in->channels + c] * (1 - t) + in->pcm[b * in->channels + c] * t;
			if (c < 2)
				ch[c] = v;
			mono += v / in->channels;
		}
		if (in->channels == 1)
			ch[1] = ch[0];
		for (c = 0; c < channels; c++)
			out->pcm[i * channels + c] = (short) (channels == 1 ? mono : ch[c < 2 ? c : 1]);
	}
	return 0;
}

static void fade(Pcm *p, int in, double in_end, int outf, double out_start) {
	long i;
	int c;
	long in_frames = (long) (in_end * p->rate), out_frame = (long) (out_start * p->rate);
	for (i = 0; i < p->frames; i++) {
		double g = 1;
		if (in && i < in_frames)
			g = (double) i / in_frames;
		if (outf && i >= out_frame && p->frames > out_frame)
			g *= (double) (p->frames - i) / (p->frames - out_frame);
		if (g < 1)
			for (c = 0; c < p->channels; c++)
				p->pcm[i * p->channels + c] = (short) (p->pcm[i * p->channels + c] * g);
	}
}

/* ---------------------------------------------------------------- JNI */

JNIEXPORT void JNICALL Java_com_welnoza_WelnoZa_nativeAvRegister(JNIEnv *env, jobject self) {
	/* nothing to register: the formats are built in */
}

JNIEXPORT void JNICALL Java_com_welnoza_WelnoZa_nativeStopDecode(JNIEnv *env, jobject self) { stopDecode = 1; }
JNIEXPORT void JNICALL Java_com_welnoza_WelnoZa_nativeStopEncode(JNIEnv *env, jobject self) { stopEncode = 1; }
JNIEXPORT void JNICALL Java_com_welnoza_WelnoZa_nativeStopMix(JNIEnv *env, jobject self) { stopMix = 1; }
JNIEXPORT void JNICALL Java_com_welnoza_WelnoZa_nativeStopResample(JNIEnv *env, jobject self) { stopResample = 1; }
JNIEXPORT jdouble JNICALL Java_com_welnoza_WelnoZa_nativeGetAudioMixPercent(JNIEnv *env, jobject self) { return mixPercent; }
JNIEXPORT jdouble JNICALL Java_com_welnoza_WelnoZa_nativeGetDecodePercent(JNIEnv *env, jobject self) { return decodePercent; }
JNIEXPORT jdouble JNICALL Java_com_welnoza_WelnoZa_nativeGetEncodePercent(JNIEnv *env, jobject self) { return encodePercent; }
JNIEXPORT jdouble JNICALL Java_com_welnoza_WelnoZa_nativeGetResamplePercent(JNIEnv *env, jobject self) { return resamplePercent; }

JNIEXPORT jlongArray JNICALL Java_com_welnoza_WelnoZa_nativeGetAudioInfo(JNIEnv *env, jobject self, jstring jpath) {
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	char scratch[4096];
	Pcm p;
	jlong r[4] = {0, 0, 0, 0};
	jlongArray arr;
	int ret;
	snprintf(scratch, sizeof(scratch), "%s.info", path);
	ret = load_audio(path, scratch, &p);
	if (ret == 0) {
		r[1] = p.rate;
		r[2] = p.channels;
		r[3] = 16;
		free(p.pcm);
	} else {
		r[0] = ret == 2 ? 2 : 4;
	}
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	arr = (*env)->NewLongArray(env, 4);
	(*env)->SetLongArrayRegion(env, arr, 0, 4, r);
	return arr;
}

JNIEXPORT jint JNICALL Java_com_welnoza_WelnoZa_nativeDecode(JNIEnv *env, jobject self, jstring jin, jstring jout, jint startMS, jint durationMS) {
	const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
	const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
	Pcm p, cut;
	long start, count;
	int ret;
	stopDecode = 0;
	decodePercent = 0;
	ret = load_audio(in, out, &p);
	if (ret == 0) {
		start = (long) startMS * p.rate / 1000;
		count = durationMS < 0 ? p.frames - start : (long) durationMS * p.rate / 1000;
		if (start < 0 || start > p.frames) {
			ret = 8;
		} else if (stopDecode) {
			ret = 14;
		} else {
			if (start + count > p.frames)
				count = p.frames - start;
			cut = p;
			cut.pcm = p.pcm + start * p.channels;
			cut.frames = count;
			ret = write_wav(out, &cut, 16, 0);
			ret = ret == 1 ? 9 : ret == 2 ? 11 : 0;
		}
		free(p.pcm);
	}
	decodePercent = 1;
	(*env)->ReleaseStringUTFChars(env, jin, in);
	(*env)->ReleaseStringUTFChars(env, jout, out);
	return ret;
}

static int bitrate_kbps(int br) {
	static const int legal[] = {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	int i, best = legal[0];
	for (i = 0; i < (int) (sizeof(legal) / sizeof(legal[0])); i++)
		if (abs(legal[i] * 1000 - br) < abs(best * 1000 - br))
			best = legal[i];
	return best;
}

JNIEXPORT jint JNICALL Java_com_welnoza_WelnoZa_nativeEncode(JNIEnv *env, jobject self, jstring jin, jstring jout, jstring jtype,
		jboolean hasFadeIn, jdouble fadeInStart, jboolean hasFadeOut, jdouble fadeOutStart, jint outputBr) {
	const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
	const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
	const char *type = (*env)->GetStringUTFChars(env, jtype, NULL);
	int alaw = !strcmp(type, "PCM_ALAW"), mp3 = !strcmp(type, "MP3");
	int ret;
	Pcm p;
	stopEncode = 0;
	encodePercent = 0;
	if (!alaw && !mp3) {
		ret = 4;
	} else if (load_audio(in, out, &p) != 0) {
		ret = 6;
	} else {
		fade(&p, hasFadeIn, fadeInStart, hasFadeOut, fadeOutStart);
		encodePercent = 0.5;
		if (stopEncode) {
			ret = 15;
		} else if (alaw) {
			ret = write_wav(out, &p, 8, 1);
			ret = ret == 1 ? 10 : ret == 2 ? 14 : 0;
		} else {
			char tmp[4096], kbps[8], khz[16];
			const char *args[] = {"lame", "--quiet", "--cbr", "-b", kbps, "--resample", khz, tmp, out, NULL};
			snprintf(tmp, sizeof(tmp), "%s.enc.wav", out);
			snprintf(kbps, sizeof(kbps), "%d", bitrate_kbps(outputBr));
			snprintf(khz, sizeof(khz), "%g", p.rate / 1000.0);
			ret = write_wav(tmp, &p, 16, 0);
			if (ret == 0) {
				ret = run_lame(args);
				ret = ret == 1 ? 5 : ret == 2 ? 14 : 0;
			} else {
				ret = 10;
			}
			unlink(tmp);
		}
		free(p.pcm);
	}
	encodePercent = 1;
	(*env)->ReleaseStringUTFChars(env, jin, in);
	(*env)->ReleaseStringUTFChars(env, jout, out);
	(*env)->ReleaseStringUTFChars(env, jtype, type);
	return ret;
}

/* Reads in, converts it and writes out: 0 ok, 1 cannot open source, 2 cannot write, 4 memory, 7 stopped. */
static int resample_file(const char *in, const char *out, int rate, int channels, int bits) {
	Pcm p, r;
	int ret = load_audio(in, out, &p);
	if (ret != 0)
		return 1;
	ret = resample(&p, &r, rate, channels, &stopResample, &resamplePercent);
	free(p.pcm);
	if (ret == 0)
		ret = write_wav(out, &r, bits, 0) == 0 ? 0 : 2;
	else
		ret = ret < 0 ? 7 : 4;
	free(r.pcm);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_welnoza_WelnoZa_nativeResample(JNIEnv *env, jobject self, jstring jin, jstring jout,
		jlong rate, jint channels, jint fmt) {
	const char *in = (*env)->GetStringUTFChars(env, jin, NULL);
	const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
	int ret;
	stopResample = 0;
	resamplePercent = 0;
	ret = resample_file(in, out, (int) rate, channels, fmt);
	resamplePercent = 1;
	(*env)->ReleaseStringUTFChars(env, jin, in);
	(*env)->ReleaseStringUTFChars(env, jout, out);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_welnoza_WelnoZa_nativeAudioMix(JNIEnv *env, jobject self, jobjectArray jfiles, jlongArray joffsets,
		jdoubleArray jvolumes, jstring jresult, jlong rate, jint channels, jint fmt, jlong delay, jstring jtemp, jlong startMS, jlong endMS) {
	int n = (*env)->GetArrayLength(env, jfiles), i, c, ret = 0;
	const char *result = (*env)->GetStringUTFChars(env, jresult, NULL);
	const char *temp = (*env)->GetStringUTFChars(env, jtemp, NULL);
	jlong *offsets = (*env)->GetLongArrayElements(env, joffsets, NULL);
	jdouble *volumes = (*env)->GetDoubleArrayElements(env, jvolumes, NULL);
	Pcm *tracks = calloc(n + 1, sizeof(Pcm));
	Pcm mix;
	int mixRate = 0, mixChannels = 0;
	long length = 0, j, from, to;
	int *acc = NULL;
	stopMix = 0;
	mixPercent = 0;
	/* 1: read every track and bring it to one rate and channel count (the first track's) */
	for (i = 0; i < n && ret == 0; i++) {
		jstring js = (jstring) (*env)->GetObjectArrayElement(env, jfiles, i);
		const char *path = js == NULL ? NULL : (*env)->GetStringUTFChars(env, js, NULL);
		Pcm p;
		if (path == NULL || load_audio(path, temp, &p) != 0) {
			ret = 4;
		} else {
			if (mixRate == 0) {
				mixRate = p.rate;
				mixChannels = p.channels > 2 ? 2 : p.channels;
			}
			if (resample(&p, &tracks[i], mixRate, mixChannels, &stopMix, &mixPercent) != 0)
				ret = stopMix ? 9 : 3;
			free(p.pcm);
			if (tracks[i].frames + offsets[i] * mixRate / 1000 > length)
				length = tracks[i].frames + offsets[i] * mixRate / 1000;
		}
		if (path != NULL)
			(*env)->ReleaseStringUTFChars(env, js, path);
		mixPercent = 0.5 * (i + 1) / n;
	}
	/* 2: sum them at their offsets and volumes, over the asked length, into the scratch file */
	if (ret == 0 && n > 0) {
		if (delay > 0)
			length = delay * mixRate / 1000;
		acc = calloc(length * mixChannels + 1, sizeof(int));
		mix.rate = mixRate;
		mix.channels = mixChannels;
		mix.pcm = malloc(length * mixChannels * sizeof(short) + 1);
		if (acc == NULL || mix.pcm == NULL) {
			ret = 3;
		} else {
			for (i = 0; i < n; i++) {
				long at = offsets[i] * mixRate / 1000;
				for (j = 0; j < tracks[i].frames && at + j < length; j++)
					for (c = 0; c < mixChannels; c++)
						acc[(at + j) * mixChannels + c] += (int) (tracks[i].pcm[j * mixChannels + c] * volumes[i]);
			}
			from = startMS >= 0 ? startMS * mixRate / 1000 : 0;
			to = endMS >= 0 && endMS * mixRate / 1000 < length ? endMS * mixRate / 1000 : length;
			if (from > to)
				from = to;
			mix.frames = to - from;
			for (j = 0; j < mix.frames * mixChannels; j++) {
				int v = acc[from * mixChannels + j];
				mix.pcm[j] = (short) (v > 32767 ? 32767 : v < -32768 ? -32768 : v);
			}
			if (stopMix)
				ret = 9;
			else if (write_wav(temp, &mix, 16, 0) != 0)
				ret = 2;
		}
		free(acc);
		free(mix.pcm);
	} else if (ret == 0) {
		ret = 4;
	}
	/* 3: the scratch mix becomes the result in the asked format */
	if (ret == 0) {
		mixPercent = 0.75;
		if (rate <= 0) {
			rate = mixRate;
			channels = mixChannels;
			fmt = 16;
		}
		ret = resample_file(temp, result, (int) rate, channels, fmt);
		ret = ret == 7 ? 9 : ret == 2 ? 8 : ret != 0 ? 5 : 0;
		if (unlink(temp) != 0 && ret == 0)
			ret = 6;
	}
	for (i = 0; i < n; i++)
		free(tracks[i].pcm);
	free(tracks);
	mixPercent = 1;
	(*env)->ReleaseLongArrayElements(env, joffsets, offsets, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, jvolumes, volumes, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, jresult, result);
	(*env)->ReleaseStringUTFChars(env, jtemp, temp);
	return ret;
}
