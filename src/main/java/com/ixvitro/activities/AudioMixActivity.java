/*
 * Builds a ringtone from a list of audio clips, then mixes them into one WAV through the native
 * mixer object inherited as mWelnoZa. Clips come back from the record, import, clipping and
 * line-show screens through onActivityResult and are kept in mRingInfoList in play order, each
 * drawn as a waveform with cut and delete buttons. In the mix, clips are laid end to end, an
 * optional background track starts at zero, and the total is held to 40 seconds. The mixer's
 * callbacks drive what follows: onAudioMixDone either previews the mix or, when onFinish asked for
 * it, encodes it, and onEncodeDone opens the next screen. The static mLimitLength is a seconds
 * allowance: it goes down as clips are added, goes back up on delete or replace, and is reset when
 * the screen is destroyed.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnoza.AudioParams;
import com.torvira.api.bean.Ring;
import com.ixvitro.diy.CheapSoundFile;
import com.ixvitro.diy.WaveformView;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioMixActivity extends BaseDiyActivity{
	/**
	 * Static reference to the live screen, set in onCreate and cleared in onDestroy; refreshView
	 * and the isLimit toast go through it, so once it is null they do nothing or have no context.
	 */
	private static AudioMixActivity INSTANCE;
	public static final String LIMIT_LENGTH_KEY = "limit_length";
	/**
	 * 限制时长
	 */
	private static int mLimitLength = 40;
	/**
	 * 是否试听
	 */
	private boolean isPlaying = false;
	/**
	 * 是否混音完成
	 */
	private boolean isAudioMixed = false;
	
	
	
	/**
	 * True from onCreate to onDestroy and read by other code through isFromAudioMix.
	 */
	private static boolean isAudioMix = false;
	
	
	/**
	 * 密度
	 */
	private float mDensity;	
	/**
	 * 需要显示的线条
	 */
	private Ring.RingInfo mShowLineInfo;
	/**
	 * 背景音
	 */
	private Ring.RingInfo mBgInfo;
	/**
	 * 混音后的文件路徑
	 */
	private String mResultPath;
	/**
	 * 源文件路徑
	 */
	private String mSourcePath;
	/**
	 * 需混音的音频列表
	 */
	private List<Ring.RingInfo> mRingInfoList;
	/**
	 * 音频View列表
	 */
	private LinearLayout mAudioScrollView;
	/**
	 * 试听
	 */
	private Button mPlay;
	/**
	 * 音频信息
	 */
	private Ring.RingInfo mInfo;
	
	/**
	 * Set only by onFinish when no current mix exists. onAudioMixDone then encodes the result
	 * instead of previewing it, and onPlay clears the flag.
	 */
	private boolean isJump = false;
	/**
	 * 添加背景音乐
	 */
	private Button mAddBg;
	
	/**
	 * Position of the clip being replaced through the clipping screen; -1 means a returned clip is
	 * appended. onActivityResult resets it after every result.
	 */
	private int mCutIndex;
	
	public static int getLimitLength() {
		return mLimitLength;
	}
	
	public static boolean isFromAudioMix() {
		return isAudioMix;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_mix_fram);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen density scales the waveform heights in refreshAudioView.
		mDensity = metrics.density;	
		mCutIndex = -1;
		INSTANCE = this;
		isAudioMix = true;
		onBack();
		setTitle(getString(R.string.audio_mix));
		mAudioScrollView = (LinearLayout) findViewById(R.id.audio_scroll);
		mPlay = (Button) findViewById(R.id.play);
		mAddBg = (Button) findViewById(R.id.add_bg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		INSTANCE = null;
		isAudioMix = false;
		mLimitLength = 40;
	}
	
	/**
	 * 合并
	 */
	private void onAudioMix(){
		// The output name is the first unused "DIY" name in the mixing folder, so earlier mixes
		// are kept.
		mResultPath = initPathName("DIY",Constant.Path.DEFAULT_DATA_MIXING);
		AudioParams params = new AudioParams();
		params.setSampleRate(8000L);
		params.setSampleFmt(8);
		params.setChannels(1);
		showProgress(R.string.is_start_mixing);
		String tempFile = Constant.Path.DEFAULT_DATA_MIXING + "/tempmix.wav";
		String[] inputFiles;
		long[] offsetMSArr;
		double[] volumeArr;
		// Each clip takes one slot in the three parallel arrays, and the background track takes
		// one extra slot at the end.
		int mixSize = mRingInfoList.size();
		if(mBgInfo != null){
			mixSize += 1;
		}
		inputFiles = new String[mixSize];
		offsetMSArr = new long[mixSize];
		volumeArr = new double[mixSize];
		int i = 0;
		long length = 0;
		for(Ring.RingInfo info:mRingInfoList){
			// Each clip starts where the one before it ends. With clips of 5000 ms and 7000 ms,
			// the offsets are 0 and 5000 and length ends at 12000.
			offsetMSArr[i] = length;
			length += PlayRingManager.getDuration(mContext, info.getPlayurl());
			inputFiles[i] = info.getPlayurl();
			volumeArr[i] = 1;
			i++;
		}
		if(mBgInfo != null){
			// The background starts at zero, so it plays under the clips rather than after them.
			offsetMSArr[i] = 0;
			inputFiles[i] = mBgInfo.getPlayurl();
			volumeArr[i] = 1;
			// mixSize counts the filled slots: every clip plus the background track.
			mixSize = i + 1;
		}
		// The mix lasts as long as the longer of the clip chain and the background. With clips of
		// 12000 ms and a background of 30000 ms, length becomes 30000.
		if(mBgInfo != null){
			String path = mBgInfo.getPlayurl();
			long backLen = PlayRingManager.getDuration(mContext, path);
			if(length > backLen){
				
			}else{
				length = backLen;
			}
		}
		if(length >= 40000){//超过40s则最多为40s
			length = 40000;
		}
		// The outcome is reported through onAudioMixDone, which also dismisses the progress dialog
		// shown above.
		mWelnoZa.audioMix(params, mResultPath, tempFile, length, mixSize, inputFiles, offsetMSArr, volumeArr, -1L, -1L);
	}
	
	 // 试听Handler
	Handler changePlayImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isPlaying = true;
				mPlay.setBackgroundResource(R.drawable.diy_btn_stop_s);
			} else {
				isPlaying = false;
				mPlay.setBackgroundResource(R.drawable.diy_btn_play);
			}
		}

	};
	/**
	 * Only onComplete acts: when playback has ended but the flag still says playing, it resets the
	 * button.
	 */
	class PlayRingListenr extends PlayRingManager.PlayListener {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete() {
			if (!PlayRingManager.isPlaying() && isPlaying) {
				Message msg = changePlayImageHandler.obtainMessage();
				msg.what = 1;
				changePlayImageHandler.sendMessage(msg);
			}
		}

		@Override
		public void onProgress(int progress) {
		}

	};
	/**
	 * 播放
	 */
	private void play(){
		// Acts as a toggle: if something is playing, stop it and reset the button.
		if (PlayRingManager.isPlaying()) {
			PlayRingManager.stop();
			Message msg;
			if (!PlayRingManager.isPlaying()) {
				msg = changePlayImageHandler.obtainMessage();
				msg.what = 1;
				changePlayImageHandler.sendMessage(msg);
			}
		} else {
			// The list check only guards against having no clips; what actually plays is mInfo,
			// the mixed file built in onAudioMixDone.
			if (mRingInfoList == null || mRingInfoList.isEmpty() || mRingInfoList.size() <= 0) {
				return;
			}
			if (!isPlaying) {
				Message msg = changePlayImageHandler.obtainMessage();
				msg.what = 0;
				changePlayImageHandler.sendMessage(msg);
			}
			PlayRingManager.setPlayListener(new PlayRingListenr());
			PlayRingManager.play(mContext, mInfo);
		}
	}
	/**
	 * 显示合并图表
	 */
	private void refreshAudioView(Ring.RingInfo info) throws FileNotFoundException, IOException{
		// The list is created on first use. A null info only rebuilds the views, which is how the
		// delete button refreshes.
		if(mRingInfoList == null){
			mRingInfoList = new ArrayList<Ring.RingInfo>();
		}
		if(info != null){
			if(mCutIndex == -1){
				mRingInfoList.add(info);
			}else{
				// Replacing in place keeps the clip's position in the play order.
				mRingInfoList.remove(mCutIndex);
				mRingInfoList.add(mCutIndex, info);
			}
		}
		// All waveform views are rebuilt from the list on each call. Every file is parsed again by
		// CheapSoundFile.create, whose IO errors reach refreshView.
		mAudioScrollView.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.rightMargin = 10;
		for(final Ring.RingInfo pinfo:mRingInfoList){
			CheapSoundFile cheapSoundFile = CheapSoundFile.create(pinfo.getPlayurl(), null);
			LinearLayout waveform_view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mix_waveform_view, null);
			WaveformView mWaveformView = (WaveformView) waveform_view.findViewById(R.id.waveform);
			Button cut = (Button) waveform_view.findViewById(R.id.cut);
			Button delete = (Button) waveform_view.findViewById(R.id.delete);
			mWaveformView.setSoundFile(cheapSoundFile);
			mWaveformView.recomputeHeights(mDensity);
			cut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up at click time because deletes shift the positions of
					// later clips.
					mCutIndex = mRingInfoList.indexOf(pinfo);
					Intent intent = new Intent(mContext, ClippingActivity.class);
					intent.putExtra(INFO_KEY, pinfo);
					ActivityManager.showActivity(mContext, intent, Constant.RequestCode.MIX_CODE);
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A delete makes any existing mix stale, redraws the list and returns the
					// clip's whole seconds to the allowance.
					isAudioMixed = false;
					mRingInfoList.remove(pinfo);
					refreshView(null);
					mLimitLength += (int) (PlayRingManager.getDuration(mContext, pinfo.getPlayurl()) / 1000L);
				}
			});
			mAudioScrollView.addView(waveform_view, lp);
		}
	}
	
	/**
	 * Goes through INSTANCE, so it does nothing after onDestroy. Parse errors are only printed,
	 * and the list already holds the new clip when they happen.
	 */
	private void refreshView(Ring.RingInfo info){
		if (INSTANCE != null ) {
			try {
				INSTANCE.refreshAudioView(info);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断是否到达限制
	 * @return
	 */
	public boolean isLimit(){
		boolean isLimit;
		// Adding is blocked once one second or less remains: 1 is blocked, 2 is not.
		if(mLimitLength - 1 <= 0){
			AppManager.makeText(INSTANCE,R.string.is_diy_limit);
			isLimit = true;
		}else{
			isLimit = false;
		}
		return isLimit;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 comes from the clip screens, and -1, the platform's RESULT_OK, from the
		// background picker.
		if(resultCode == 1){
			switch (requestCode) {
			case Constant.RequestCode.MIX_CODE:
				if(data != null){
					isAudioMixed = false;
					Ring.RingInfo info = (Ring.RingInfo) data.getSerializableExtra(INFO_KEY);
					if(info != null){
						// A replaced clip's duration returns to the allowance first.
						if(mCutIndex != -1){
							mLimitLength += (PlayRingManager.getDuration(INSTANCE, mRingInfoList.get(mCutIndex).getPlayurl()))/1000;
						}
						// Replacing a 10 s clip with a 6 s one first adds 10 and then subtracts 6,
						// a net gain of 4.
						mLimitLength -= (PlayRingManager.getDuration(INSTANCE, info.getPlayurl()))/1000;
						refreshView(info);
					}
				}
				break;
			case Constant.RequestCode.MIX_CODE_LINE:
				if(data != null){
					isAudioMixed = false;
					Ring.RingInfo info = (Ring.RingInfo) data.getSerializableExtra(INFO_KEY);
					if(info == null){
						break;
					}else{
						mShowLineInfo = info;
					}
					// A line clip is resampled before it can be used. Its output is named after
					// the track in the decode folder, and onAudioResampleDone adds it to the list.
					mSourcePath = info.getPlayurl();
					mResultPath = initPathName(mShowLineInfo.getTrack(),Constant.Path.DEFAULT_DATA_MIXING_DECODE);
					onAudioResample();
				}
				break;
			default:
				break;
			}
		}else if(resultCode == -1){
			switch (requestCode) {
			case Constant.RequestCode.DIY_BG_CODE:
				if(data != null){
					isAudioMixed = false;
					// Picking a background marks the mix stale and puts the track name on the
					// button; returning no data resets the button label.
					mBgInfo = (Ring.RingInfo) data.getSerializableExtra(INFO_KEY);
					mAddBg.setText(mBgInfo.getTrack());
				}else{
					mAddBg.setText(R.string.add_background_sound);
				}
				break;
			default:
				break;
			}
		}
		// Cleared for every result, so the next returned clip is appended unless a cut click sets
		// an index again.
		mCutIndex = -1;
	}
	
	/**
	 * Each add action opens its source screen only while the allowance is above one second, and
	 * returns its clip under MIX_CODE.
	 */
	public void onRecord(View v){
		if(!isLimit()){
			Intent intent = new Intent(mContext, RecordActivity.class);
			ActivityManager.showActivity(mContext, intent, Constant.RequestCode.MIX_CODE);
		}
	}
	
	public void onLinesShow(View v){
		if(!isLimit()){
			Intent intent = new Intent(mContext, LinesShowActivity.class);
			ActivityManager.showActivity(mContext, intent, Constant.RequestCode.MIX_CODE_LINE);
		}
	}
	
	public void onImportIn(View v){
		if(!isLimit()){
			Intent intent = new Intent(mContext, ImportActivity.class);
			intent.putExtra(TYPE_KEY, 1);
			ActivityManager.showActivity(mContext, intent, Constant.RequestCode.MIX_CODE);
		}
	}
	
	/**
	 * Choosing a background is not checked against the allowance, because the background only
	 * stretches the mix up to the 40 s cap.
	 */
	public void onAddBG(View v){
		Intent intent = new Intent(mContext, ImportActivity.class);
		intent.putExtra(TYPE_KEY, 3);
		ActivityManager.showActivity(mContext, intent, Constant.RequestCode.DIY_BG_CODE);
	}
	
	/**
	 * With no current mix this only starts mixing, and onAudioMixDone then starts the preview.
	 * With a current mix it toggles playback.
	 */
	public void onPlay(View v){
		isJump = false;
		if(!isAudioMixed){
			if(ListUtil.isEmpty(mRingInfoList)){
				AppManager.makeText(this, R.string.audio_mix_playing);
	    	}else{
	    		onAudioMix();
	    	}
		}else{
			play();
		}
	}
	
	/**
	 * With a current mix, encoding starts straight away. Otherwise a mix is started and isJump
	 * makes onAudioMixDone encode it when it is done.
	 */
	public void onFinish(View v){
		if(isAudioMixed){
			mInfo.setRingSource(4);
			showProgress(R.string.is_compressing_file);
			// The mixed WAV becomes the encoder input, and the output gets a fresh name in the DIY
			// folder.
			mSourcePath = mResultPath;
			mResultPath = initPathName("DIY",Constant.Path.DEFAULT_DATA_DIY);
			mWelnoZa.encode(mSourcePath, mResultPath, false, 0.0, false, 0.0, 64000);
		}else{
			if(ListUtil.isEmpty(mRingInfoList)){
				AppManager.makeText(this, R.string.audio_mix_finish);
	    	}else{
	    		onAudioMix();
	    		isJump = true;
	    	}
		}
		
	}
	
	@Override
	public void onAudioMixDone(int status, String resultPath) {
		super.onAudioMixDone(status, resultPath);
		dismissProgress(mContext);
		if(status == 0){
			mInfo = new Ring.RingInfo();
			// The track name is the file name without folder and extension, so "/a/b/mix.wav"
			// gives "mix".
			String name = mResultPath.substring(mResultPath.lastIndexOf("/")+1, mResultPath.lastIndexOf("."));
			mInfo.setTrack(name);
			mInfo.setPlayurl(mResultPath);
			mInfo.setRingSource(4);
			isAudioMixed = true;
			// isJump decides between encoding for onFinish and previewing for onPlay.
			if(isJump){
				showProgress(R.string.is_compressing_file);
				mSourcePath = mResultPath;
				mResultPath = initPathName("DIY",Constant.Path.DEFAULT_DATA_DIY);
				mWelnoZa.encode(mSourcePath, mResultPath, false, 0.0, false, 0.0, 64000);
			}else{
				play();
			}
		}else{
			mixingFail("onAudioResampleDone",status);
		}
	}
	/**
	 * 取样
	 */
	public void onAudioResample(){
		AudioParams params = new AudioParams();
		params.setSampleRate(Constant.WelnoZa.SAMPLE_RATE);
		params.setChannels(Constant.WelnoZa.CHANNELS);
		params.setSampleFmt(Constant.WelnoZa.SAMPLE_FMT);
		mWelnoZa.audioResample(mSourcePath, mResultPath, params);
	}
	
	@Override
	public void onAudioResampleDone(int status, String resultPath) {
		if(status == 0){
			// The clip now points at the resampled file. The dialog, the allowance and the views
			// are changed on the UI thread.
			mShowLineInfo.setPlayurl(mResultPath);
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress(mContext);
					mLimitLength -= (PlayRingManager.getDuration(INSTANCE, mShowLineInfo.getPlayurl()))/1000;
					refreshView(mShowLineInfo);
				}
			});
		}else{
			mixingFail("onDecodeDone",status);
		}
	}
	
	@Override
	public void onEncodeDone(int status, String resultPath) {
		dismissProgress(mContext);
		if(status == 0){
			// mResultPath is the encoded file here, so the next screen receives the final audio.
			mInfo.setPlayurl(mResultPath);
			ActivityManager.showDiySetActivity(mContext, mInfo);
		}else{
			mixingFail("onAudioResampleDone",status);
		}
	}
	
	@Override
	public void onDecodeDone(int status, String resultPath) {
		// A successful decode needs no action here; only failures are reported.
		if(status != 0){
			mixingFail("onDecodeDone",status);
		}
	}
}
