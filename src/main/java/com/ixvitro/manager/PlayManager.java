/*
 * Plays a ring while it is still downloading. play starts a download, points the track at the
 * local temporary file, and starts playback once progress passes 20. A BufferThread then pauses or
 * resumes playback each second according to how much of the file has arrived. Shared fields
 * mIsBuffer, mTrack and mContext link the download callbacks, the thread and stop. stop clears
 * mIsBuffer, which ends the thread's loop and makes later completion and error callbacks skip
 * their buffering work.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.SeekBar;

import com.torvira.api.bean.Ring;
import com.torvira.comm.bean.Track;
import com.ixvitro.views.listviews.BaseListView;
import com.ralveno.yilingFree.R;

public class PlayManager {
	private static PlayManager mInstance;

	private PlayManager() {
		
	}

	/**
	 * Lazily creates one shared instance on the first call and returns the same one afterwards.
	 */
	public static PlayManager getPlayInstance() {
		if (mInstance == null) {
			mInstance = new PlayManager();
		}
		return mInstance;
	}
	
	/**
	 * Set to true when playback starts during a download. It is cleared by completion, error or
	 * stop, and while it is true the BufferThread keeps looping.
	 */
	private boolean mIsBuffer;
	
	private Track mTrack;
	
	private Context mContext;
	
	public boolean isBuffer() {
		return mIsBuffer;
	}

	public void play(Context context, Ring.RingInfo track) {
		mContext =context;
		mTrack = track;
		// A URL that is not a network URL does nothing here, so no download and no playback are
		// started.
		if (URLUtil.isNetworkUrl(track.getPlayurl())) {
			DownloadManager.getInstance().download(context, track, new SeekBar(context));

			DownloadManager.getInstance().setDownloadListener(
					new DownloadManager.DownloadListener() {
						private BufferThread thread;
						private String url;
						@Override
						public void onProgress(int progress) {
							if (PlayRingManager.isProgressCancel) {
								DownloadManager.getInstance().stop();
								PlayRingManager.stop();
							} else {
								Log.e("play", track.getPlayurl() + "@" + progress + PlayRingManager.isPlaying());
								// Playback and the buffer thread start only once per listener:
								// progress must pass 20, nothing may be playing, and no thread may
								// exist yet.
								if (progress > 20 && !PlayRingManager.isPlaying()
										&& thread == null) {
									PlayRingManager.play(context, track);
									mIsBuffer = true;

									thread = new BufferThread();
									thread.start();
								}
							}
						}

						@Override
						public void onComplete() {
							// Acts while buffering, or when the download ended before playback
							// could start (no progress above 20 was seen); stop() pauses the
							// download, which then ends in onError instead.
							if (mIsBuffer || thread == null) {
								mIsBuffer = false;
								if (context instanceof Activity
										&& !((Activity)context).isFinishing()) {
									if (!PlayRingManager.isPlaying()) {
										PlayRingManager.play(context,track);
									}
									BaseListView listview = (BaseListView)
											((Activity)context).findViewById(R.id.listview);
									if (listview != null) {
										listview.notifyDataSetChanged();
									}
								}
							}
						}

						@Override
						public void onError() {
							if (mIsBuffer) {
								mIsBuffer = false;
								if (!PlayRingManager.isProgressCancel) {
									AppManager.makeText(mContext, R.string.ring_play_fail);
								}
								PlayRingManager.dismissPlayProgress(mContext);
								DownloadManager.errPrompt(context);
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// The track's playurl is rewritten to the temporary download file, so
							// later play calls read the partially downloaded data.
							url = DownloadManager.getInstance().getDownloadFileName(track.getTrackid()) + ".tmpmusic";
							track.setPlayurl(url);
						}
					});
		}
	}

	public void stop(){
		mIsBuffer = false;
		DownloadManager.getInstance().stop();
		PlayRingManager.stop();
	}
	
	private class BufferThread extends Thread{
		private int duration;
		private int totalSize;
		@Override
		public void run() {
			super.run();
			String id = mTrack.getTrackid();
			// The loop stops when buffering ends, when the Activity finishes, or when mTrack
			// changes to a track with a different id.
			while (mIsBuffer && !((Activity)mContext).isFinishing() && id.equals(mTrack.getTrackid())) {
				int currentPosition = PlayRingManager.getPlayingSecond();
				// The duration is divided by 1000 to get seconds. A zero result keeps the previous
				// nonzero duration, and totalSize is fetched until it comes back nonzero.
				int dur = (int) (PlayRingManager.getDuration(mContext, PlayRingManager.getPlayUri())/1000);
				if (dur != 0) {
					duration = dur;
				}
				int size = DownloadManager.getInstance().getDownloadSize(mTrack.getTrackid());
				if (totalSize == 0) {
					totalSize = DownloadManager.getInstance().getTotalSize(mTrack.getTrackid());
				}
				if (duration != 0) {
					// With a duration of 30 and a position of 27, the 3 seconds left are fewer
					// than 5, so an incomplete download (for example 400 of 600) pauses playback.
					// Every other case resumes playback if it is stopped.
					if (duration - currentPosition < 5) {
						if (size != totalSize) {
							PlayRingManager.pause();
						} else {
							if (!PlayRingManager.isPlaying()) {
								PlayRingManager.play();
							}
						}
					} else if (duration - currentPosition > 10) {
						if (size != totalSize) {
							if (!PlayRingManager.isPlaying()) {
								PlayRingManager.play();
							}
						} else {
							if (!PlayRingManager.isPlaying()) {
								PlayRingManager.play();
							}
						}
					} else {
						if (!PlayRingManager.isPlaying()) {
							PlayRingManager.play();
						}
					}
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
