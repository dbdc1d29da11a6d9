/*
 * Lets the user pick a time window of an audio track on a scrollable waveform, preview it, and
 * turn it into a clip through a chain of native decode, resample, encode and mix jobs, where each
 * job's completion callback starts the next one. When the activity opens, a source that is not a
 * WAV file is decoded and then resampled, while a WAV file goes straight to resampling; the
 * resampled file then drives the waveform and the preview. Dragging the two markers edits
 * mStartPos and mEndPos in waveform pixels, and mOffset holds the horizontal scroll. updateDisplay
 * pushes all three to the view and places the markers and time labels. Pressing finish encodes the
 * track, decodes only the selection, optionally mixes in a background track, and then passes the
 * result on according to where the activity was opened from.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnoza.AudioParams;
import com.torvira.api.bean.Ring;
import com.ixvitro.diy.CheapSoundFile;
import com.ixvitro.diy.MarkerView;
import com.ixvitro.diy.WaveformView;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.SharedPreferencesManager;
import com.ixvitro.util.FileUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.Constant;
import com.ralveno.yilingFree.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ClippingActivity extends BaseDiyActivity implements WaveformView.WaveformListener, MarkerView.MarkerListener {
	
	private Ring.RingInfo mInfo;
	private Ring.RingInfo mBgInfo;
	private String mSourcePath;
	private String mResultPath;
	private String mResamplePath;
	private TextView mNameView;
	private CheapSoundFile mSoundFile;
	private WaveformView mWaveformView;
	private MarkerView mStartMarker;
	private MarkerView mEndMarker;
	/**
	 * Pixel length of the whole waveform; trap clamps marker positions to 0..mMaxPos.
	 */
	private int mMaxPos;
	private int mWidth;
	private int mOffset;
	/**
	 * Scroll position the view should move toward; the offset-goal helpers set it, and a touch end
	 * or fling resets it to mOffset.
	 */
	private int mOffsetGoal;
	private int mFlingVelocity;
	private int mStartPos;
	private int mEndPos;
	private boolean mStartVisible;
	private boolean mEndVisible;
	/**
	 * Widest selection allowed, in pixels, copied from the initial capped end position; dragging
	 * the end marker further pulls the start marker along.
	 */
	private int mLimitPos;
	/**
	 * Selection limit in seconds; initWaveform multiplies it by 1000 to cap the first selection.
	 */
	private int mLimitLength;
	private float mDensity;
	private TextView mStarttime;
	private TextView mEndtime;
	private TextView selectTtime;
	private Button mPlay;
	private MediaPlayer mPlayer;
	private boolean mTouchDragging;
	private float mTouchStart;
	private int mTouchInitialOffset;
	private int mTouchInitialStartPos;
	private int mTouchInitialEndPos;
	private Handler mHandler;
	private boolean mInClipping = false;
	private boolean mMovable = false;
	private boolean mInFirst = true;
	/**
	 * Becomes true when finish is pressed, so onDecodeDone treats the next decode as the trimmed
	 * output and not as the opening decode.
	 */
	private boolean mIsFinish;
	/**
	 * Set before the final encode so that onEncodeDone and onFinish can tell that the second
	 * encode has already run.
	 */
	private boolean mIsCompress = false;
	private String mInitName = "";
	/**
	 * Cleared by any failed native job; after that, onPlay and onFinish(View) do nothing.
	 */
	private boolean mOperability = true;
	/**
	 * Chooses mixingFailFile for a failure of the first job and mixingFail for later ones.
	 */
	private boolean mInFirstDecode = true;
	private LinearLayout mAddBGLayout;

	private int getEndX() {
		// Screen x for the end marker: the pixel position minus the scroll, plus a left margin,
		// minus half the marker width so the marker is centred on the position. Example with a 60
		// px margin and a 40 px marker: end 500, offset 100 gives 500-100+60-20=440.
		int x = mEndPos - mOffset + Util.dip2px(mContext, 30) - mEndMarker.getWidth() / 2;
		// Past the right margin the marker is hidden with alpha 0 and parked at x=0. Showing it
		// again is posted to the handler, so the alpha change runs after the current layout pass.
		if (x <= getResources().getDisplayMetrics().widthPixels - Util.dip2px(mContext, 30)) {
			if (!mEndVisible) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mEndVisible = true;
						mEndMarker.setAlpha(255);
					}
				}, 000);
			}
		} else {
			if (mEndVisible) {
				mEndMarker.setAlpha(0);
				mEndVisible = false;
			}
			x = 0;
		}
		return x;
	}

	private int getStartX() {
		// Same formula as getEndX; here the marker is hidden once its right edge moves left of the
		// margin.
		int x = mStartPos - mOffset + Util.dip2px(mContext, 30) - mStartMarker.getWidth() / 2;
		if (x + mStartMarker.getWidth() >= Util.dip2px(mContext, 30)) {
			if (!mStartVisible) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mStartVisible = true;
						mStartMarker.setAlpha(255);
					}
				}, 0);
			}
		} else {
			if (mStartVisible) {
				mStartMarker.setAlpha(0);
				mStartVisible = false;
			}
			x = 0;
		}
		return x;
	}

	private void init() {
		mInitName = mInfo.getTrack();
		mResultPath = initPathName(mInfo.getTrack(),
				Constant.Path.DEFAULT_DATA_MIXING_DECODE);
		showProgress(R.string.decoding);
		// A WAV source is resampled straight away; any other source is decoded in full first, and
		// onDecodeDone then starts the resample.
		if (mSourcePath.contains(".wav"))
			onAudioResample();
		else
			mWelnoZa.decode(mSourcePath, mResultPath, 0, -1);
	}

	@Override
	public void finish() {
		super.finish();
		// Stops a running preview so playback does not outlive the activity.
		if(mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}

	private void initRes() {
		setContentView(R.layout.clipping_fram);
		mInfo = (Ring.RingInfo) getIntent().getSerializableExtra("info");
		mSourcePath = mInfo.getPlayurl();
		// Opened from the mix screen, the limit is fixed at 40 seconds; otherwise it comes from
		// AudioMixActivity.
		if (AudioMixActivity.isFromAudioMix() && mInfo != null)
			mLimitLength = 40;
		else
			mLimitLength = AudioMixActivity.getLimitLength();
		mIsFinish = false;
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;
		onBack();
		setTitle(getString(R.string.clipping_title));
		mNameView = (TextView) findViewById(R.id.name);
		mNameView.setText(mInfo.getTrack());
		mWaveformView = (WaveformView) findViewById(R.id.waveform);
		mWaveformView.setListener(this);
		mStarttime = (TextView) findViewById(R.id.starttime);
		mEndtime = (TextView) findViewById(R.id.endtime);
		selectTtime=(TextView) findViewById(R.id.select_time);
		mWaveformView.setStartTime(mStarttime);
		mWaveformView.setEndTime(mEndtime);
		mPlay = (Button) findViewById(R.id.play);
		mStartMarker = (MarkerView) findViewById(R.id.startmarker);
		mStartMarker.setListener(this);
		mStartMarker.setAlpha(255);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);
		mStartVisible = true;
		mEndMarker = (MarkerView) findViewById(R.id.endmarker);
		mEndMarker.setListener(this);
		mEndMarker.setAlpha(255);
		mEndMarker.setFocusable(true);
		mEndMarker.setFocusableInTouchMode(true);
		mEndVisible = true;
		mAddBGLayout=(LinearLayout) findViewById(R.id.add_bg_layout);
		mAddBGLayout.setVisibility(View.GONE);
		// Created on the main thread, so runnables posted here touch views safely, including those
		// posted from the playback thread.
		mHandler = new Handler();
	}

	private void initWaveform() {
		try {
			// Needs the resampled file: onAudioResampleDone sets mSourcePath before it calls this
			// method.
			mSoundFile = CheapSoundFile.create(mSourcePath, null);
			mWaveformView.setSoundFile(mSoundFile);
			mWaveformView.recomputeHeights(mDensity);
			mMaxPos = mWaveformView.maxPos();
			long fullDuration = PlayRingManager.getDuration(mContext,
					mInfo.getPlayurl());
			// the initial selection is capped at the length limit (in ms)
			long duration = fullDuration >= mLimitLength * 1000 ? mLimitLength
					* 1000
					: fullDuration;
			mStartPos = 0;
			mEndPos = mWaveformView.millisecsToPixels(Integer
					.parseInt(duration + ""));
			// The pixel width of the first selection becomes the maximum width for all later
			// drags.
			mLimitPos = mEndPos;
			updateDisplay();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean onAudioMix() {
		// Returns true when a mix job was started, so the caller waits for onAudioMixDone instead
		// of finishing at once.
		boolean mixBG = false;
		 if (mBgInfo != null) {
			 mResultPath = initPathName(mInfo.getTrack(),
			 Constant.Path.DEFAULT_DATA_MIXING);
			 AudioParams params = new AudioParams();
			 // The voice file is mixed with the background at 8000 Hz mono, both at volume 1.0 and
			 // both from offset 0, for the length of the background track.
			 params.setSampleRate(8000);
			 params.setSampleFmt(8);
			 params.setChannels(1);
			 showProgress(R.string.is_start_mixing);
			 PlayRingManager.getDuration(this, mBgInfo.getPlayurl());
			 long bgDuration =
			 PlayRingManager.getDuration(mContext,mBgInfo.getPlayurl());
			 mWelnoZa.audioMix(params, mResultPath,Constant.Path.DEFAULT_DATA_MIXING+"/tempmix.wav", bgDuration, 2, new
			 String[] { mResamplePath, mBgInfo.getPlayurl() },
			 new long[] { 0, 0 }, new double[] { 1.0, 1.0 }, -1, -1);
			 mixBG = true;
		}
		return mixBG;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
		// Result code 1 is what onFinish sends back to the mix screen; it is passed up the chain
		// and this activity closes.
		case 1:
			setResult(resultCode, intent);
			finish();
			break;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.RequestCode.DIY_BG_CODE:
				if (intent != null) {
					// Stored here and used by onAudioMix the next time a finished decode
					// completes.
					mBgInfo = (Ring.RingInfo) intent.getSerializableExtra("info");
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes();
		init();
	}

	@Override
	public void markerFocus(MarkerView marker) {
		// Sets the scroll goal without redrawing, then redraws 100 ms later.
		if (marker == mStartMarker)
			setOffsetGoalStartNoUpdate();
		else
			setOffsetGoalEndNoUpdate();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				updateDisplay();
			}
		}, 100);
	}

	@Override
	public void markerKeyUp() {
		updateDisplay();
	}

	@Override
	public void markerTouchEnd(MarkerView marker) {
		if(mMovable){
		mTouchDragging = false;
		if (marker == mStartMarker)
			setOffsetGoalStart();
		else
			setOffsetGoalEnd();
		}
		// Reads the number after the first colon of each time label and shows their difference;
		// labels ending in 05 and 25 give "20.0".
		String start=mStarttime.getText().toString().split(":")[1];
		String end=mEndtime.getText().toString().split(":")[1];
		int selecttime=Integer.parseInt(end)-Integer.parseInt(start);
		selectTtime.setText("已选"+(selecttime/1.0)+"秒");
		Log.i("aaa","markerTouchEnd  mStarttime="+start+" mEndtime="+end);
	}

	@Override
	public void markerTouchMove(MarkerView marker, float x) {
		if (mMovable) {
			float delta = x - mTouchStart;
			if (marker == mStartMarker) {
				// Dragging the start marker moves the whole window by the same delta. Once the
				// start is clamped at 0, the end stays where it is.
				mStartPos = trap((int) (mTouchInitialStartPos + delta));
				if (mStartPos != 0)
					mEndPos = trap((int) (mTouchInitialEndPos + delta));
			} else {
				mEndPos = trap((int) (mTouchInitialEndPos + delta));
				// Dragging the end marker keeps the end at or after the start and pulls the start
				// along to keep within mLimitPos. Example: limit 400, start 100, end dragged to
				// 600 moves the start to 200.
				if (mEndPos < mStartPos)
					mEndPos = mStartPos;
				if (mEndPos - mStartPos > mLimitPos)
					mStartPos = mEndPos - mLimitPos;
			}
			updateDisplay();
		}
	}

	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		// Dragging is refused during playback; mMovable then also makes markerTouchMove and
		// markerTouchEnd ignore this gesture.
		if (mPlayer != null && mPlayer.isPlaying())
			mMovable = false;
		else {
			mTouchDragging = true;
			mTouchStart = x;
			mTouchInitialStartPos = mStartPos;
			mTouchInitialEndPos = mEndPos;
			mMovable = true;
		}
	}

	public void onAddBG(View view) {
		Intent intent = new Intent(mContext, ImportActivity.class);
		// Opens the import screen; the background track it returns arrives in onActivityResult
		// under DIY_BG_CODE.
		intent.putExtra("type", 3);
		ActivityManager.showActivity(mContext, intent, Constant.RequestCode.DIY_BG_CODE);
	}

	@Override
	public void onAudioMixDone(int status, String method) {
		// Only a successful mix clears mInClipping before handing off to onFinish.
		if (status == 0) {
			mInClipping = false;
			onFinish();
		} else {
			mixingFail("onAudioResampleDone", status);
			mOperability = false;
		}
	}

	public void onAudioResample() {
		AudioParams params = new AudioParams();
		params.setSampleRate(Constant.WelnoZa.SAMPLE_RATE);
		params.setChannels(Constant.WelnoZa.CHANNELS);
		params.setSampleFmt(Constant.WelnoZa.SAMPLE_FMT);
		mWelnoZa.audioResample(mSourcePath, mResultPath, params);
	}

	@Override
	public void onAudioResampleDone(int status, String method) {
		if (status == 0) {
			// The resampled file becomes both the preview source and the voice input for a later
			// mix.
			mSourcePath = mResultPath;
			mResamplePath = mResultPath;
			// The native callback may arrive off the main thread, so the waveform is built on the
			// UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					initWaveform();
				}
			});
		} else {
			if (mInFirstDecode)
				mixingFailFile("onDecodeDone", status);
			else
				mixingFail("onDecodeDone", status);
			mOperability = false;
		}
		mInFirstDecode = false;
	}

	@Override
	public void onDecodeDone(int status, String method) {
		if (status == 0) {
			// Finish flow: the trimmed selection is ready. The progress dialog is dismissed and
			// the result is either mixed with a background track or finished directly.
			if (mIsFinish) {
				dismissProgress(mContext);
				if (onAudioMix())
					return;
				mInClipping = false;
				onFinish();
			} else {
				// Opening flow: the decoded file is now resampled into a new file.
				mSourcePath = mResultPath;
				mResultPath = initPathName(mInfo.getTrack(),
						Constant.Path.DEFAULT_DATA_MIXING_DECODE);
				onAudioResample();
			}
		} else {
			if (mInFirstDecode)
				mixingFailFile("onDecodeDone", status);
			else
				mixingFail("onDecodeDone", status);
			mIsFinish = false;
			mOperability = false;
		}
		mInFirstDecode = false;
	}

	@Override
	public void onEncodeDone(int status, String method) {
		if (status == 0) {
			// The second encode (64000) is done, so onFinish goes on to its final branch; the
			// first encode (22050) leads to a trimmed decode.
			if (mIsCompress)
				onFinish();
			else {
				mSourcePath = mResultPath;
				mResultPath = initPathName(mInfo.getTrack(),
						Constant.Path.DEFAULT_DATA_MIXING_DECODE);
				// Second pass of the Finish flow: the encoded file is decoded again, trimmed to
				// the selection (start and length in ms, as decode takes them).
				mWelnoZa.decode(mSourcePath, mResultPath,
						mWaveformView.pixelsToMillisecs(mStartPos),
						mWaveformView.pixelsToMillisecs(mEndPos) - mWaveformView.pixelsToMillisecs(mStartPos));
			}
		} else {
			mixingFail("onAudioResampleDone", status);
			mOperability = false;
		}
	}

	@SuppressWarnings("unused")
	public void onFinish() {
		// Names the track after the result file name without its folder or extension, e.g.
		// "/a/b/clip.wav" gives "clip".
		mInfo.setTrack(mResultPath.substring(mResultPath.lastIndexOf("/") + 1,
				mResultPath.lastIndexOf(".")));
		mInfo.setPlayurl(mResultPath);
		// Where the result goes depends on the caller: back to the mix screen with result 1, an
		// upload when opened from the web screen, an in-place update for ring source 8, or a
		// further encode.
		if (AudioMixActivity.isFromAudioMix()) {
			Intent data = new Intent();
			data.putExtra("info", mInfo);
			setResult(1, data);
			finish();
		} else if (ActivitiesWebViewActivity.isFromWeb()){
			FileUtil.uploadFileForShareThread(mContext, mResultPath, (String)SharedPreferencesManager.readObject(mContext, "web_to_diy_json"));
			
		} else if (mInfo.getRingSource() == 8) {
			RingManager.updateDiyPath(mContext, mInfo);
			setResult(-1, new Intent());
			finish();
		} else {
			mInfo.setRingSource(4);
			// First pass only starts the 64000 encode into the DIY folder; onEncodeDone calls this
			// method again, and the else branch runs then.
			if (!mIsCompress) {
				mIsCompress = true;
				mSourcePath = mResultPath;
				mResultPath = initPathName(mInitName,
						Constant.Path.DEFAULT_DATA_DIY);
				mWelnoZa.encode(mSourcePath, mResultPath, false, 0, false, 0,
						64000);
			} else {
				mInfo.setDiySourcePath(mSourcePath);
				// Branches on the last four characters of the play URL.
				String test = mInfo.getPlayurl().substring(
						mInfo.getPlayurl().length() - 4);
				if (test.equalsIgnoreCase(".mp3"))
					AppManager.makeText(mContext, "这首歌曲格式不正确，换一首吧！");
				else {
					ActivityManager.showDiySetActivity(mContext, mInfo);

				}
			}
		}
	}

	public void onFinish(View v) {
		// mInClipping stays true until the clip or mix completes, which blocks repeated taps during
		// processing.
		if (mOperability && !mInClipping) {
			mInClipping = true;
			mIsFinish = true;
			mResultPath = initPathName(mInfo.getTrack(),
					Constant.Path.DEFAULT_DATA_MIXING_ENCORD);
			showProgress(R.string.are_clipping);
			mWelnoZa.encode(mSourcePath, mResultPath, false, 0, false, 0,
					22050);
		}
	}

	private void play() {
		try {
			// Acts as a toggle: a running preview is stopped, otherwise a new player plays the
			// selection.
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
				if (!mPlayer.isPlaying()) {
					Message message = changePlayImageHandler.obtainMessage();
					message.what = 1;
					changePlayImageHandler.sendMessage(message);
				}
			} else {
				final int startMsec = mWaveformView.pixelsToMillisecs(mStartPos);
				final long playEndMsec = mWaveformView.pixelsToMillisecs(mEndPos);
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream fis = new FileInputStream(mSourcePath);
				try {
					mPlayer.setDataSource(fis.getFD());
				} finally {
					// The stream is closed once setDataSource has returned with its file
					// descriptor.
					fis.close();
				}
				mPlayer.prepare();
				mPlayer.seekTo(startMsec);
				mPlayer.start();
				// Polls once a second, so playback can run up to about a second past the end
				// marker. The loop also exits if another play call has replaced mPlayer.
				new Thread() {
					@Override
					public void run() {
						final MediaPlayer curPlayer = mPlayer;
						if (curPlayer.isPlaying()) {
							Message message = changePlayImageHandler.obtainMessage();
							message.what = 0;
							changePlayImageHandler.sendMessage(message);
						}
						while (curPlayer == mPlayer
								&& curPlayer.isPlaying()
								&& mPlayer.getCurrentPosition() <= playEndMsec) {

							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						curPlayer.stop();
						if (!curPlayer.isPlaying()) {
							Message message = changePlayImageHandler
									.obtainMessage();
							message.what = 1;
							changePlayImageHandler.sendMessage(message);
						}
						// Release happens on the main thread, and mPlayer is cleared only if no
						// newer player has taken its place.
						mHandler.post(new Runnable() {
							public void run() {
								if (mPlayer == curPlayer)
									mPlayer = null;
								curPlayer.release();
							}
						});
					}
				}.start();

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onPlay(View v) {
		if (mOperability)
			play();
	}

	private void setOffsetGoal(int offset) {
		setOffsetGoalNoUpdate(offset);
		updateDisplay();
	}

	private void setOffsetGoalEnd() {
		setOffsetGoal(mEndPos - mWidth / 2);
	}

	private void setOffsetGoalEndNoUpdate() {
		setOffsetGoalNoUpdate(mEndPos - mWidth / 2);
	}

	/**
	 * Ignored while a drag is in progress. Clamps the goal so the centred position stays within
	 * 0..mMaxPos. Example: width 720, maxPos 2000, end at 100 gives -260 and then 0.
	 */
	private void setOffsetGoalNoUpdate(int offset) {
		if (mTouchDragging)
			return;
		mOffsetGoal = offset;
		if (mOffsetGoal + mWidth / 2 > mMaxPos)
			mOffsetGoal = mMaxPos - mWidth / 2;
		if (mOffsetGoal < 0)
			mOffsetGoal = 0;
	}

	private void setOffsetGoalStart() {
		setOffsetGoal(mStartPos - mWidth / 2);
	}

	private void setOffsetGoalStartNoUpdate() {
		setOffsetGoalNoUpdate(mStartPos - mWidth / 2);
	}
    
    /**
     * Message 0 shows the stop icon and any other value shows the play icon; the playback thread
     * uses it to change the button from off the main thread.
     */
    Handler changePlayImageHandler = new Handler(){
   
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what==0){
    			mPlay.setBackgroundResource(R.drawable.diy_btn_stop_s);
    		}else{
    			mPlay.setBackgroundResource(R.drawable.diy_btn_play);
    		}
    	}    	
    };
    
	
	
	
	private int trap(int pos) {
		if (pos < 0)
			return 0;
		if (pos > mMaxPos)
			return mMaxPos;
		return pos;
	}

	private void updateDisplay() {
		// Keeps the end marker at least one second into the track before anything is drawn.
		int th = mWaveformView.secondsToPixels(1.0);
		if (mEndPos < th) {
			mEndPos = th;
		}
		mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
		mWaveformView.invalidate();
		// Marker y is set so that the marker's centre lies on the bottom edge of the waveform.
		mStartMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, getStartX(),
				mWaveformView.getMeasuredHeight() - mStartMarker.getMeasuredHeight() / 2));
		mEndMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, getEndX(), mWaveformView.getMeasuredHeight() - mEndMarker.getMeasuredHeight() / 2));
		mStartMarker.setVisibility(View.VISIBLE);
		mEndMarker.setVisibility(View.VISIBLE);
		// Time labels are pinned to the top of the view at the marker positions, using the same
		// margin as the markers.
		mStarttime.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,  mStartPos-mOffset+Util.dip2px(mContext, 30), 0));
		mEndtime.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,  mEndPos-mOffset+Util.dip2px(mContext, 30), 0));
		mStarttime.setVisibility(View.VISIBLE);
		mEndtime.setVisibility(View.VISIBLE);
	}

	@Override
	public void waveformDraw() {
		// The first draw means decoding finished, so the progress dialog shown in init is
		// dismissed.
		if (mInFirst) {
			dismissProgress(mContext);
			mInFirst = false;
		}
		mWidth = mWaveformView.getMeasuredWidth();
		// Keeps redrawing while the scroll has not reached its goal or a fling is still moving.
		if (mOffsetGoal != mOffset)
			updateDisplay();
		else if (mFlingVelocity != 0)
			updateDisplay();
	}

	@Override
	public void waveformFling(float velocity) {
		mTouchDragging = false;
		mOffsetGoal = mOffset;
		// The sign is flipped so that a fling moves the content opposite to the finger's
		// direction.
		mFlingVelocity = (int) (-velocity);
		updateDisplay();
	}

	@Override
	public void waveformTouchEnd() {
		mTouchDragging = false;
		mOffsetGoal = mOffset;
		selectTtime.setText("已选秒");
	}

	@Override
	public void waveformTouchMove(float x) {
		// Scrolling only happens when the waveform is wider than the view. Example: initial offset
		// 200, touch started at 500 and now at 400 gives offset 300, limited to mMaxPos minus the
		// view width.
		if (mWidth < mMaxPos) {
			mOffset = trap((int) (mTouchInitialOffset + (mTouchStart - x)));
			if (mOffset + mWidth > mMaxPos)
				mOffset = mMaxPos - mWidth;
			updateDisplay();
		}
	}

	@Override
	public void waveformTouchStart(float x) {
		mTouchDragging = true;
		mTouchStart = x;
		mTouchInitialOffset = mOffset;
		// A new touch stops any running fling.
		mFlingVelocity = 0;
	}

}
