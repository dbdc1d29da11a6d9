/*
 * Records the user's voice, with optional background audio, then opens the clipping screen for the
 * result. The record button toggles between starting and stopping. Starting prepares fixed raw and
 * wav files, starts AudioRecorderUtil and a CountDownTimer of mLimitLength seconds, and plays the
 * chosen background. Stopping, whether by button or timeout, goes through the timer's onFinish.
 * That stops playback and recording and hands the wav path to the clipping screen. A static flag
 * marks whether an instance lives between onCreate and onDestroy. The encode path reports back
 * through onEncodeDone from the WelnoZa listener.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.welnoza.WelnoZaListener;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.Ring;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.util.AudioRecorderUtil;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.LogUtil;
import com.ixvitro.views.RecordCircleView;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.io.IOException;

public class RecordActivity extends BaseDiyActivity implements WelnoZaListener {

	/**
	 * True from onCreate until onDestroy. Other classes read it through isFromRecord.
	 */
	private static boolean isRecord; // 进行过录音

	private TextView mRecordContentView;
	private Lines.LinesInfo mInfo;
	private RecordCircleView mRecordCircelView;
	private TextView mTimeView, tv_tip;
	private CountDownTimer mCountDownTimer;
	private AudioRecorderUtil mRecorderUtil;
	private String mRecordPath;
	private Ring.RingInfo mBgInfo;
	private int mLimitLength;
	private String mCompletePath;
	private int mRingSource;
	private String mSourceId;

	/**
	 * True between starting and stopping a recording. It blocks recordContent meanwhile.
	 */
	private boolean isRecording;

	private void init() {
		setContentView(R.layout.record_fram);
		mInfo = (Lines.LinesInfo) getIntent().getSerializableExtra("info");
		// With no info extra the source id is null, and null is what gets set on the result
		// RingInfo.
		mSourceId = mInfo == null ? null : String.valueOf(mInfo.getLid());
		mLimitLength = AudioMixActivity.getLimitLength();

		onBack();
		setTitle(getString(R.string.record_a));
		mRecordContentView = (TextView) findViewById(R.id.record_content_text);
		mRecordCircelView = (RecordCircleView) findViewById(R.id.record);
		mTimeView = (TextView) findViewById(R.id.time);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		// Counts down mLimitLength seconds with one tick per second. For example, a limit of 30
		// gives 30000 ms and about 30 ticks showing the remaining time.
		mCountDownTimer = new CountDownTimer(mLimitLength * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (mTimeView.getVisibility() != View.VISIBLE) {
					mTimeView.setVisibility(View.VISIBLE);
				}

				tv_tip.setVisibility(View.GONE);
				mTimeView.setText(DateUtil.formatMinute(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				// Also runs directly from stopRecord, so this is the single stop path for both the
				// timeout and the button.
				isRecording = false;
				if (PlayRingManager.isPlaying()) {
					PlayRingManager.stop();
				}
				mTimeView.setVisibility(View.INVISIBLE);
				tv_tip.setVisibility(View.VISIBLE);

				mRecordCircelView.setRecord(false);
				if (mRecorderUtil != null) {
					// If the recorder is in the ERROR state, the views are reset but nothing is
					// stopped or opened.
					if (mRecorderUtil.getState() == AudioRecorderUtil.State.ERROR) {
						return;
					}
					mRecorderUtil.stopRecord();
					mRecordCircelView.setRecord(false);
					Ring.RingInfo info = new Ring.RingInfo();
					info.setTrack(getString(R.string.record));
					info.setSourceId(mSourceId);
					info.setPlayurl(mRecordPath);
					// Request code 4369 is the one the clipping screen's result comes back with in
					// onActivityResult.
					ActivityManager.showClippingActivity(mContext, info, 4369);
				}
			}
		};
	}

	private void initRecord() {
		// Every recording reuses the same record.raw and record.wav paths in this directory. The
		// directory and files are created if they are missing.
		String path = Constant.Path.DEFAULT_DATA_MIXING_RECORD;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		String rawPath = path + "/" + "record" + ".raw";
		String wavPath = path + "/" + "record" + ".wav";
		File rawFile = new File(rawPath);
		File wavFile = new File(wavPath);
		if (!rawFile.exists()) {
			try {
				rawFile.createNewFile();
			} catch (IOException e) {
				// A failed create is only logged, and recording still starts with these paths.
				e.printStackTrace();
			}
		}

		if (!wavFile.exists()) {
			try {
				wavFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mRecordPath = wavPath;

		mRecorderUtil = AudioRecorderUtil.getInstanse(Constant.WelnoZa.SAMPLE_RATE, Constant.WelnoZa.CHANNELS, Constant.WelnoZa.SAMPLE_FMT);
		// The file names are set before startRecord so the recorder knows where to write.
		mRecorderUtil.setFileName(rawPath, wavPath);
		mRecorderUtil.startRecord();
		mRecorderUtil.setListener(new AudioRecorderUtil.AmplitudeListener() {

			@Override
			public void amplitudeNotification(int amplitude) {
				LogUtil.e("amplitude=" + amplitude);
				// Integer division scales the amplitude for the circle view, for example 2550
				// becomes an arc of 25 and values under 100 become 0.
				mRecordCircelView.setArcAngle(amplitude / 100);
			}
		});
		mRecordCircelView.setRecord(true);
		// The countdown starts after recording begins, so its length caps the recording time.
		mCountDownTimer.start();
	}

	public static boolean isFromRecord() {
		return isRecord;
	}

	private void play() {
		// Acts as a toggle. Starting a recording calls it and begins mBgInfo playback, unless
		// something is already playing, in which case it stops that instead.
		if (PlayRingManager.isPlaying()) {
			PlayRingManager.stop();
		} else {
			PlayRingManager.setPlayListener(new PlayRingListenr());
			PlayRingManager.play(mContext, mBgInfo);
		}
	}

	/**
	 * Supplies no-op callbacks, since nothing here reacts to playback progress.
	 */
	class PlayRingListenr extends PlayRingManager.PlayListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onProgress(int progress) {
		}
	}

	public void encode() {
		showProgress(R.string.is_compressing_file);
		mCompletePath = Constant.Path.DEFAULT_DATA_MIXING_RECORD + "/" + "compressRecord" + ".wav";
		// The compressed output goes to a fixed compressRecord.wav path. Its result arrives
		// asynchronously in onEncodeDone.
		mWelnoZa.encode(mRecordPath, mCompletePath, false, 0, false, 0, 64000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a launched screen is passed straight to this screen's caller, and
		// this screen closes.
		if (resultCode == 1) {
			setResult(resultCode, data);
			finish();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.RequestCode.DIY_BG_CODE:
				if (data != null) {
					// The picked background is what play() uses on the next recording, and its
					// track name labels the content view.
					mBgInfo = (Ring.RingInfo) data.getSerializableExtra("info");
					mRecordContentView.setText(mBgInfo.getTrack());
				} else {
					// Without data the label goes back to the prompt, but mBgInfo keeps any
					// earlier pick.
					mRecordContentView.setText(R.string.add_background_sound);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAudioResampleDone(int code, String outputFile) {
	}

	@Override
	public void onAudioMixDone(int code, String outputFile) {
	}

	@Override
	public void onDecodeDone(int code, String outputFile) {
	}

	/**
	 * 压缩完成
	 */
	@Override
	public void onEncodeDone(int code, String dirpath) {
		// The dialog opened by encode is closed before either outcome is shown.
		dismissProgress(mContext);
		// Code 0 counts as success. Any other code only shows a toast.
		if (code == 0) {
			Ring.RingInfo info = new Ring.RingInfo();
			info.setTrack(getString(R.string.record));
			info.setSourceId(mSourceId);
			info.setPlayurl(mCompletePath);
			ActivityManager.showClippingActivity(mContext, info, 4369);
		} else {
			AppManager.makeText(mContext, R.string.encode_fail);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		isRecord = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the tip again, since onTick hides it while a countdown runs.
		if (tv_tip.getVisibility() == View.GONE) {
			tv_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关联到录音键
	 */
	public void record(View view) {
		// The circle view's record flag decides the direction: it is set in initRecord and cleared
		// in onFinish.
		if (mRecordCircelView.isRecord()) {
			isRecording = false;
			stopRecord();

			if (PlayRingManager.isPlaying()) {
				PlayRingManager.stop();
			}
		} else {
			isRecording = true;
			initRecord();
			// 播放背景音
			play();
		}
	}

	public void recordContent(View view) {
		if (isRecording) {
			return;
		}

		Intent intent = new Intent(mContext, LinesShowActivity.class);
		// Blocked while recording, so the lines screen cannot open over a running recording.
		ActivityManager.showActivity(mContext, intent, Constant.RequestCode.RECORD_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRecord = false;
		// Stops a still-running recording and cancels the timer, so no onFinish runs after the
		// screen is gone.
		if (mRecorderUtil != null && mRecorderUtil.isRecord) {
			mRecorderUtil.stopRecord();
		}

		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		if (PlayRingManager.isPlaying()) {
			PlayRingManager.stop();
		}
	}

	public void stopRecord() {
		// onFinish is called by hand to stop now, and cancel then keeps the timer from calling it
		// a second time at the end of the countdown.
		mCountDownTimer.onFinish();
		mCountDownTimer.cancel();
	}

	/**
	 * 添加背景
	 */
	public void onAddBG(View view) {
		Intent intent = new Intent(mContext, ImportActivity.class);
		// Type 3 is passed to ImportActivity, and its pick returns through DIY_BG_CODE to
		// onActivityResult.
		intent.putExtra("type", 3);
		ActivityManager.showActivity(mContext, intent, Constant.RequestCode.DIY_BG_CODE);
	}
}
