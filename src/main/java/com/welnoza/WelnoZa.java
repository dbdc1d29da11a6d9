/*
 * Wraps native audio routines for decoding, resampling, mixing and encoding, and runs each one in
 * its own AsyncTask off the calling thread. Each public start method checks a per-operation state
 * field and packs its arguments into an Object array for the task. The task casts those arguments
 * back by position, marks the state busy around the native call, and then reports the native
 * return code with its matching message through the listener. Callers poll progress through the
 * get*Percent methods. The stop methods and release ask the native side to cancel only while the
 * matching state is busy.
 */
package com.welnoza;

import android.os.AsyncTask;
import android.util.Log;

import java.text.NumberFormat;

public class WelnoZa {
	/**
	 *  Success
	 */
	public static final int WELNOZA_SUCCESS = 0;

	// TAG
	private static final String TAG = "WelnoZa";
	
	private static final int AV_TIME_BASE = 1000000;
	
	// Decode/Resample/Mix/Encode State Flag
	private static final int DECODE_IDLE = 0, DECODE_DECODING = 1, DECODE_DONE = 2;
	private static final int RESAMPLE_IDLE = 10, RESAMPLE_RESAMPLING = 11, RESAMPLE_DONE = 12;
	private static final int MIX_IDLE = 20, MIX_MIXING = 21, MIX_DONE = 22;
	private static final int ENCODE_IDLE = 30, ENCODE_ENCODING = 31, ENCODE_DONE = 32;
	/**
	 * Each field starts at 0. It moves to its busy value just before the native call and to its
	 * done value just after. The is* checks compare only with the busy value, so both the initial
	 * 0 and the done value allow a new start.
	 */
	private int audioDecodeState, audioResampleState, audioMixState, audioEncodeState;
	
	// Get Audio Params Error Code
	private static final String[] GETAUDIOPARAMSERRORCODE = new String[]{
		"Get Audio Params Success",				// 0
		"Native memory alloc failed",			// 1
		"Cannot Open Input File",				// 2
		"Cannot Find Stream Info in the input file",// 3
    	"Input File Has No Audio Stream",		// 4
    	"Cannot find corresponding Codec",		// 5
    	"Cannot open the Codec Error"			// 6
	};
	
	// Decode Error Code
	private static final String[] DECODEERRORCODE = new String[]{
		"Decode Over",							// 0
		"Native memory alloc failed",			// 1
		"Cannot Open Input File",				// 2
		"Cannot Find Stream Info in the input file",// 3
    	"Input File Has No Audio Stream",		// 4
    	"Cannot find corresponding Codec",		// 5
    	"Cannot open the Codec Error",			// 6
    	"Context is not initialized",			// 7
    	"Seek To Specified Start Time Failed",	// 8
    	"Could not open the decoded file",		// 9
    	"Error while decoding",					// 10
    	"Error while writing decoded audio frame",	// 11
    	"Packet Size Less Than Zero",			// 12
    	"Input File Is Not An Audio File",		// 13
    	"Decode Canceled"						// 14
	};
	
	// Audio Resample Error Code
	private static final String[] AUDIORESAMPLEERRORCODE = new String[]{
		"Audio Resample Over",					// 0
		"Could not open the resample source file",// 1
		"Could not open the resample dest file",// 2
		"Audio Resample Context init failed",	// 3
		"Native memory alloc failed",			// 4
		"Resample Error",						// 5
		"Error while writing resampled audio frame",// 6
		"Resample Canceled",					// 7
		"Invalid Parameter: AudioParams"		// 8
	};
	
	// Audio Mix Error Code
	private static final String[] AUDIOMIXERRORCODE = new String[]{
		"Audio Mix Over",						// 0
		"Could not open the Background Wav File",// 1
		"Could not open the Mixed Audio File",	// 2
		"Native memory alloc failed",			// 3
		"Could not open the Recorded Wav File",	// 4
		"The Mixed Wav File Resample Error",	// 5
		"The Mixed Wav File Remove Error",		// 6
		"The Mixed Wav File Rename Error",		// 7
		"Error while writing mixed audio frame",// 8
		"AudioMix Canceled"						// 9
	};
	
	// Encode Error Code
	private static final String[] ENCODEERRORCODE = new String[]{
		"Encode Over",									// 0
		"Native memory alloc failed",					// 1
		"Could not deduce output format from outfile extension",// 2
		"Format Context Allocate Error",				// 3
		"Invalid Encoded File Suffix",					// 4
		"Can't find suitable audio encoder",			// 5
		"Could not open the source file",				// 6
		"Can't open the output audio codec",			// 7
		"Could not alloc audio stream",					// 8
		"Output file dose not contain any audio stream",// 9
		"Can't open the output file",					// 10
		"Could not write header for output file",		// 11
		"Context is not initialized",					// 12
		"SwrContext init failed",						// 13
		"Error while writing encoded audio frame",		// 14
		"Encode Canceled"								// 15
	};
	
	/**
	 * Null until setWelnoZaListener is called, and every task checks it before calling back, so
	 * results from earlier tasks are dropped. The callbacks run on the AsyncTask worker thread.
	 */
	private WelnoZaListener welnoZaListener;
	
	// AsyncTask for Audio Decode, Audio Resample, Audio Mix and Audio Encode
	private DecodeTask decodeTask;
	/**
	 * Each task field holds the latest task started for its operation and is replaced on every new
	 * start. release cancels whichever of these fields are non-null.
	 */
	private ResampleTask resampleTask;
	private MixTask mixTask;
	private EncodeTask encodeTask;
	
	/**
	 * 获取 WelnoZa 对象
	 */
	public WelnoZa(){
		// Runs the native registration once per instance, before this object makes any other
		// native call.
		nativeAvRegister();
	}

	/**
	 * 根据文件扩展名确定编码类型，扩展名缺失或不支持时返回 null
	 * @param filepath	输出文件路径
	 * @return	编码类型
	 */
	private String getEncodedFileName(String filepath){
		// Returns the encoder name passed to nativeEncode. Null means the extension is missing or
		// is neither wav nor mp3, which EncodeTask reports as code 4.
		String encodeType = null;
		int index = filepath.lastIndexOf('.');
		if(index < 0){
			Log.d(TAG, "The File path should include an extension!");
		}else{
			// Takes everything after the last dot in the whole path, so a dot inside a directory
			// name can produce a bogus suffix. For example, "out/song.Mp3" gives "Mp3", which
			// matches mp3 case-insensitively.
			String subfix = filepath.substring(index + 1);
			if(subfix.equalsIgnoreCase("wav")){
				encodeType = "PCM_ALAW";
			}else if(subfix.equalsIgnoreCase("mp3")){
				encodeType = "MP3";
			}else{
				Log.d(TAG, "Invalid File extension!");
			}
		}
		
		return encodeType;
	}
	
	/**
	 * 将以秒为单位传入的时间，格式化为 [h:mm:ss]或[mm:ss] 格式的时间字符串
	 * @param ss	以"秒"为单位的时间
	 * @return	返回以"小时:分:秒"格式排列的时间字符串，分和秒不足两位用0填充(如9:08:07)。若"小时"为0则不显示
	 */
	public static String getFormatTime(int ss){
		// Worked example: ss=3727 gives m=62, s=7 and h=1, then m=2, so the result is 1:02:07.
		// ss=59 gives 00:59, because the hour part is dropped when it is zero. For non-negative
		// input the minutes field always has at least two digits.
		int m = ss/60;
		int s = ss%60;
		int h = m/60;
		m = m%60;
		return (h>0 ? h+":" : "")
				+ (m<10 ? "0" : "") + (m>0 ? m : "0")
				+ ":" + (s<10 ? "0" : "") + (s>0 ? s : "0");
	}
	
	private int getIntIndex(int[] arr, int target){
		for(int i = 0;i < arr.length;i ++){
			if(arr[i] == target){
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Maps a native return code to its message by operation key (decode, resample, audiomix,
	 * encode). An unknown key, a negative code or a code past the end of the table yields the
	 * fallback text.
	 */
	private String getReturnString(String operation, int code){
		String str = "Unrecognized Return Code!";
		if(code >= 0){
			if(operation.equals("decode") && code < DECODEERRORCODE.length)
				str = DECODEERRORCODE[code];
			else if(operation.equals("resample") && code < AUDIORESAMPLEERRORCODE.length)
				str = AUDIORESAMPLEERRORCODE[code];
			else if(operation.equals("audiomix") && code < AUDIOMIXERRORCODE.length)
				str = AUDIOMIXERRORCODE[code];
			else if(operation.equals("encode") && code < ENCODEERRORCODE.length)
				str = ENCODEERRORCODE[code];
		}
		
		return str;
	}
    
    private String[] stringArraySort(int[] errorCode,int[] returnCode,String[] errorCodeDescription){
    	String[] result = new String[errorCodeDescription.length];
    	for(int i = 0;i < errorCodeDescription.length;i ++){
    		result[i] = errorCodeDescription[getIntIndex(errorCode, returnCode[i])];
    	}
    	
    	return result;
    }

	/**
	 * 音频合成
	 *
	 * @param audioParams				音频参数对象
	 * @param bgAudioPath				背景音乐路径
	 * @param audioPath					合成音频的输出路径
	 * @param delay						延时时间
	 * @param flag						音频合成模式
	 * @param audioArray				文件路径数组
	 * @param offsets					音频偏移数组
	 * @param volumns					音频音量
	 * @param start						需要合成的音频起始时间
	 * @param end						需要合成的音频终止时间
	 */
	public void audioMix(final AudioParams audioParams, final String bgAudioPath, final String audioPath, final long delay, final int flag, final String[] audioArray, final long[] offsets, final double[] volumns, final long start, final long end){
		// Only a mix already in progress blocks a new one. The request is then just logged and
		// dropped, with no listener callback.
		if(isMixing()){
			Log.d(TAG, "please wait until this task completed then start a new task!");
		}else{
			// 偏移量向下取整为200的倍数
			for(int i = 0;i < offsets.length;i ++){
				// Long division truncates toward zero, so 1234 becomes 1200 and -150 becomes 0.
				// The caller's array is rewritten in place before the task reads it.
				offsets[i] = (int) (offsets[i] / 200) * 200;
			}
			// 在异步任务中调用耗时方法
			mixTask = new MixTask();
			// Each argument's position here must match the index MixTask casts it from. Primitives
			// are boxed, so delay, start and end arrive as Long and flag arrives as Integer.
			mixTask.execute(audioParams, bgAudioPath, audioPath, delay, flag, audioArray, offsets, volumns, start, end);
		}
	}
	
	/**
	 * 音频重采样
	 * @param inputFile			待重采文件路径
	 * @param outputFile		输出重采样文件路径
	 * @param audioParams		用户指定的目标采样率、通道数、采样精度
	 */
	public void audioResample(String inputFile, String outputFile, AudioParams audioParams){
		if(isResampling()){
			Log.d(TAG, "please wait until this task completed then start a new task!");
		}else{
			// 在异步任务中调用耗时方法
			resampleTask = new ResampleTask();
			// Positions 0 to 2 are what ResampleTask reads. The AudioParams are validated there on
			// the worker thread, not here.
			resampleTask.execute(inputFile, outputFile, audioParams);
		}
	}
	
	/**
	 * 音频解码
	 * @param inputFile		输入文件路径
	 * @param outputFile	输出解码文件路径
	 * @param startMS		解码文件的开始时间
	 * @param durationMS	解码时长
	 */
	public void decode(String inputFile, String outputFile, int startMS, int durationMS){
		if(isDecoding()){
			Log.d(TAG, "please wait until this task completed then start a new task!");
		}else{
			// 在异步任务中解码文件
			decodeTask = new DecodeTask();
			// DecodeTask casts positions 2 and 3 back with (int), so they must stay boxed
			// Integers.
			decodeTask.execute(inputFile, outputFile, startMS, durationMS);
		}
	}
	
	/**
	 * 音频编码
	 * @param inputFile			待编码文件路径
	 * @param outputFile		输出的编码文件路径，编码类型由其扩展名决定
	 * @param hasFadeIn			是否使用FadeIn
	 * @param fadeInStart		fade in的开始时间
	 * @param hasFadeOut		是否使用FadeOut
	 * @param fadeOutStart		fade out的开始时间
	 * @param bitRate			编码比特率
	 */
	public void encode(String inputFile, String outputFile, boolean hasFadeIn, double fadeInStart, boolean hasFadeOut, double fadeOutStart, int bitRate){
		if(isEncoding()){
			Log.d(TAG, "please wait until this task completed then start a new task!");
		}else{
			// 在异步任务中调用耗时方法
			encodeTask = new EncodeTask();
			// EncodeTask reads the output path at position 1 to pick the encoder from its
			// extension and passes the same path on to nativeEncode. The boolean, double and int
			// positions must keep these types for its casts.
			encodeTask.execute(inputFile, outputFile, hasFadeIn, fadeInStart, hasFadeOut, fadeOutStart, bitRate);
		}
	}
	
	/**
	 * 将用小数表示的百分比转换为字符串百分比的形式
	 *
	 * @param percent	传入百分比
	 */
	public String formatPercentToString(double percent){
		// Fixes exactly two fraction digits and scales by 100 with the locale's percent symbol.
		// For example, 0.5 formats as 50.00% in an English locale.
		NumberFormat nt = NumberFormat.getPercentInstance();
		nt.setMaximumFractionDigits(2);
		nt.setMinimumFractionDigits(2);
		return nt.format(percent);
	}
	
	public double getAudioMixPercent(){
		return nativeGetAudioMixPercent();
	}
	
	/**
	 * 获取音频文件内容参数
	 * @param filePath			音频文件路径
	 * @return					AudioParams音频参数对象，失败时返回 null
	 */
	public AudioParams getAudioParams(String filePath){
		long[] params = nativeGetAudioInfo(filePath);
		
		Log.d(TAG, GETAUDIOPARAMSERRORCODE[(int) params[0]]);

		// Status 0 builds an AudioParams from elements 1 to 3, reordered into the constructor's
		// order of rate, channels and format. Any other status returns null after its message has
		// been logged.
		if(params[0] != 0){
			return null;
		}else{
			return new AudioParams(params[1], (int)params[2], (int)params[3]);
		}
	}
	
	public double getDecodePercent(){
		return nativeGetDecodePercent();
	}
	
	public double getEncodePercent(){
		return nativeGetEncodePercent();
	}
	
	public double getResamplePercent(){
		return nativeGetResamplePercent();
	}
	
	/**
	 * True only between the state change before nativeDecode and the one after it, and both
	 * changes happen on the worker thread.
	 */
	public boolean isDecoding(){
		return audioDecodeState == DECODE_DECODING;
	}
	
	public boolean isEncoding(){
		return audioEncodeState == ENCODE_ENCODING;
	}
	
	public boolean isMixing(){
		return audioMixState == MIX_MIXING;
	}
	
	public boolean isResampling(){
		return audioResampleState == RESAMPLE_RESAMPLING;
	}
	
	/**
	 * 停止当前正在进行的任务
	 * 
	 */
	public void release(){
		// For each operation the native stop is requested first, and only while that operation is
		// busy. The AsyncTask is then cancelled with interruption; a task that has already
		// finished is unaffected.
		stopDecode();
		if(decodeTask != null){
			decodeTask.cancel(true);
		}
		
		stopResample();
		if(resampleTask != null){
			resampleTask.cancel(true);
		}
		
		stopMix();
		if(mixTask != null){
			mixTask.cancel(true);
		}
		
		stopEncode();
		if(encodeTask != null){
			encodeTask.cancel(true);
		}
	}
	
	/**
	 * Replaces any previous listener. Tasks read this field only when they finish, so a listener
	 * set mid-task still receives that task's result.
	 */
	public void setWelnoZaListener(WelnoZaListener welnoZaListener){
		this.welnoZaListener = welnoZaListener;
	}
	
	/**
	 * 取消解码
	 * 
	 */
	public void stopDecode(){
		// Forwards the cancel request only while a decode is in progress. The outcome still
		// arrives through onDecodeDone once nativeDecode returns.
		if(isDecoding()){
			nativeStopDecode();
		}
	}
	
	/**
	 * 取消编码
	 * 
	 */
	public void stopEncode(){
		// Forwards the cancel request only while an encode is in progress. The result is still
		// reported through onEncodeDone after nativeEncode returns.
		if(isEncoding()){
			nativeStopEncode();
		}
	}
	
	/**
	 * 取消合成
	 *
	 */
	public void stopMix(){
		// Forwards the cancel request only while a mix is in progress. onAudioMixDone still fires
		// once nativeAudioMix returns.
		if(isMixing()){
			nativeStopMix();
		}
	}
	
	/**
	 * 取消重采样
	 * 
	 */
	public void stopResample(){
		// Forwards the cancel request only while a resample is in progress. onAudioResampleDone
		// still fires once nativeResample returns.
		if(isResampling()){
			nativeStopResample();
		}
	}
    
    /**
     * 注册ffmpeg
     * 
     */
    private native void nativeAvRegister();
    
    /**
     * 请求取消音频解码
     * 
     */
    private native void nativeStopDecode();
    
    /**
     * 请求取消音频编码
     * 
     */
    private native void nativeStopEncode();
    
    /**
     * 请求stop合成
     * 
     */
    private native void nativeStopMix();
    
    /**
     * 请求取消重采样
     * 
     */
    private native void nativeStopResample();
    
    /**
     * 原生方法：获取当前音频Mix任务的进度
     * 
     */
    private native double nativeGetAudioMixPercent();
    
    /**
     * 原生方法：获取当前解码任务的进度
     * 
     */
    private native double nativeGetDecodePercent();
    
    /**
     * 原生方法：获取当前编码任务的进度
     * 
     */
    private native double nativeGetEncodePercent();
    
    /**
     * 原生方法：获取当前重采样任务的进度
     * 
     */
    private native double nativeGetResamplePercent();
    
    /**
     * 原生方法：获取音频文件的参数
     * @param filePath 路径
     * @return long[4]：status、采样率、channels、采样精度
     */
    private native long[] nativeGetAudioInfo(String filePath);
    
	/**
	 * 音频解码
	 *
	 * @param inputFile			输入音频文件
	 * @param outputFile		输出文件路径
	 * @param startMS			开始时间
	 * @param durationMS		解码时长
	 * @return		成功返回0
	 */
    private native int nativeDecode(String inputFile, String outputFile, int startMS, int durationMS);
    
	/**
	 * 音频编码
	 *
	 * @param inputFile			待输入音频文件
	 * @param outputFile		输出文件路径
	 * @param encodedSource		编码类型
	 * @param hasFadeIn			是否使用FadeIn
	 * @param fadeInStart		fade in的开始时间
	 * @param hasFadeOut		是否使用FadeOut
	 * @param fadeOutStart		fade out的开始时间
	 * @param outputBr			编码比特率
	 * @return		成功返回0
	 */
    private native int nativeEncode(String inputFile, String outputFile, String encodedSource, 
    		boolean hasFadeIn, double fadeInStart, boolean hasFadeOut, double fadeOutStart, int outputBr);
    
	/**
	 * 音频合成
	 *
	 * @param audioArray		录制音频数组
	 * @param offsets			录制音频偏移
	 * @param volumns			录制音频的音量
	 * @param background		背景音频路径
	 * @param sampleRate		采样率
	 * @param channels			通道数
	 * @param sampleFormat		采样格式
	 * @param delay				延迟时间
	 * @param outPath			混音文件输出路径
	 * @param startMS				原始音频的起始时间
	 * @param endMS				原始音频的结束时间
	 * @return		成功返回0
	 */
    private native int nativeAudioMix(String[] audioArray, long[] offsets, double[] volumns, String background, long sampleRate, int channels, int sampleFormat, long delay, String outPath, long startMS, long endMS);
    
	/**
	 * 音频重采样
	 *
	 * @param inputFile			待重采样文件
	 * @param outputFile		重采样文件输出路径
	 * @param targetSampleRate	目标采样率
	 * @param targetChannelCount目标通道数
	 * @param targetSampleFmt	目标精度
	 */
    private native int nativeResample(String inputFile, String outputFile, long targetSampleRate, int targetChannelCount, int targetSampleFmt);
    
    /**************************************** Asynchronous Tasks ****************************************/
    
    /**
     * 控制解码部分的异步任务
     */
    private class DecodeTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * The returned Integer is WELNOZA_SUCCESS whatever nativeDecode returned, so the real
		 * outcome is available only in the listener callback.
		 */
		@Override
		protected Integer doInBackground(Object... agrs) {
			Log.d(TAG, "Begin Decode!");
			
			audioDecodeState = DECODE_DECODING;
			// Casts follow decode's execute order: input path, output path, start in ms, duration
			// in ms.
			int ret = nativeDecode((String) agrs[0], (String) agrs[1], (int) agrs[2], (int) agrs[3]);
			audioDecodeState = DECODE_DONE;
			
			if(welnoZaListener != null){
				welnoZaListener.onDecodeDone(ret, getReturnString("decode", ret));
			}
			
			return WELNOZA_SUCCESS;
		}
	}
    
    /**
     * 控制编码部分的异步任务
     */
    private class EncodeTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... agrs) {
			// Chooses the encoder before touching the state, so an unsupported suffix never marks
			// encoding as busy.
			String encodeType = getEncodedFileName((String) agrs[1]);
			
			if(encodeType == null){
				// Unsupported or missing extensions end the task with an invalid-suffix listener
				// callback and no state change.
				if(welnoZaListener != null){
					welnoZaListener.onEncodeDone(4, getReturnString("encode", 4));
				}
				return -1;
			}
			
			Log.d(TAG, "Begin Encode!");
			
			audioEncodeState = ENCODE_ENCODING;
			// Index 1 is passed again as the output path, alongside the encoder name derived from
			// it. The order after that is fade-in flag, fade-in start, fade-out flag, fade-out
			// start and bit rate.
			int ret = nativeEncode((String) agrs[0], (String) agrs[1], encodeType, (boolean) agrs[2], (double) agrs[3], (boolean) agrs[4], (double) agrs[5], (int) agrs[6]);
			audioEncodeState = ENCODE_DONE;
			
			if(welnoZaListener != null){
				welnoZaListener.onEncodeDone(ret, getReturnString("encode", ret));
			}
			
			return WELNOZA_SUCCESS;
		}
	}
    
    /**
     * 控制合成部分的异步任务
     */
    private class MixTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... agrs) {
			// A null AudioParams is accepted here. The native mix then receives 0 for sample rate,
			// channel count and format.
			AudioParams audioParams = (AudioParams) agrs[0];
			
			Log.d(TAG, "Begin Audio Mix!");
			
			// Marked busy before the branch, so both native calls count as mixing for isMixing and
			// stopMix.
			audioMixState = MIX_MIXING;
			int ret;
			if(audioParams == null){
				// Indices map as 5 file array, 6 rounded offsets, 7 volumes, 1 background path, 3
				// delay, 2 output path, 8 start, 9 end.
				ret = nativeAudioMix((String[]) agrs[5], (long[]) agrs[6], (double[]) agrs[7], (String) agrs[1], 0, 0, 0, (long) agrs[3], (String) agrs[2], (long) agrs[8], (long) agrs[9]);
			}else{
				ret = nativeAudioMix((String[]) agrs[5], (long[]) agrs[6], (double[]) agrs[7], (String) agrs[1], audioParams.getSampleRate(), audioParams.getChannels(), audioParams.getSampleFmt(), (long) agrs[3], (String) agrs[2], (long) agrs[8], (long) agrs[9]);
			}
			audioMixState = MIX_DONE;
			
			if(welnoZaListener != null){
				// Fires whatever the return code is, including a cancel, as soon as the native mix
				// returns.
				welnoZaListener.onAudioMixDone(ret, getReturnString("audiomix", ret));
			}
			
			return WELNOZA_SUCCESS;
		}
	}
    
    /**
     * 控制重采样部分的异步任务
     */
    private class ResampleTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... agrs) {
			// Validation runs before the state changes, so a rejected request leaves isResampling
			// false and resampleTask still set.
			AudioParams targetAudioParams = (AudioParams) agrs[2];
			
			// Accepted targets are a sample rate from 8000 to 192000 inclusive, 1 or 2 channels,
			// and format 8 or 16. For example, 44100/2/16 passes, while 48000/6/16 fails on
			// channels.
			if(targetAudioParams == null || targetAudioParams.getSampleRate() < 8000 || targetAudioParams.getSampleRate() > 192000
					|| (targetAudioParams.getChannels() != 1 && targetAudioParams.getChannels() != 2) 
					|| (targetAudioParams.getSampleFmt() != 8 && targetAudioParams.getSampleFmt() != 16)){
				Log.d(TAG, "Invalid Parameter: AudioParams");
				
				if(welnoZaListener != null){
					// The last table entry is the invalid-parameter message, so this reports code
					// 8 with that text.
					welnoZaListener.onAudioResampleDone(AUDIORESAMPLEERRORCODE.length - 1, AUDIORESAMPLEERRORCODE[AUDIORESAMPLEERRORCODE.length - 1]);
				}
				
				return -1;
			}
			
			Log.d(TAG, "Begin Audio Resample!");
			
			audioResampleState = RESAMPLE_RESAMPLING;
			int ret = nativeResample((String) agrs[0], (String) agrs[1], targetAudioParams.getSampleRate(), targetAudioParams.getChannels(), targetAudioParams.getSampleFmt());
			audioResampleState = RESAMPLE_DONE;
			
			if(welnoZaListener != null){
				// Native codes are looked up in the resample table. For example, 7 yields Resample
				// Canceled, and codes above 8 yield the fallback text.
				welnoZaListener.onAudioResampleDone(ret, getReturnString("resample", ret));
			}
			
			return WELNOZA_SUCCESS;
		}
	}
}
