package com.ixvitro.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.ixvitro.activities.MyRingActivity;
import com.ixvitro.activities.WebSearchActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.utils.DateUtil;
import com.ralveno.yilingFree.R;

/**
 * @ClassName: ProgressDialog
 * @Description: 进度条弹出框
 */
public class ProgressDialog extends BaseDialog implements View.OnClickListener {

	/*
	 * 当前状态文字
	 */
	private TextView mStateView;

	/*
	 * 拖动条
	 */
	private SeekBar mSeekBar;

	/*
	 * 下载完成视图
	 */
	private LinearLayout mDoneLayout;

	/*
	 * 制作铃声、查看下载按钮
	 */
	private Button mMakeButton, mViewDownloadsButton;

	/*
	 * 取消、确认按钮
	 */
	private Button mCancelButton, mAffirmButton;

	/*
	 * 铃声信息
	 */
	private Ring.RingInfo mInfo;

	/*
	 * 进度条是否在初始化状态
	 */
	private boolean mIsInitProgress;

	/*
	 * 单态模式
	 */
	private static ProgressDialog downloadDialog;

	public interface ProgressListener {
		void onComplete(Object obj);
	}
	public ProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public static ProgressDialog getInstance(Context context) {
		if (downloadDialog == null
				|| ((Activity) downloadDialog.getContext()).isFinishing()) {
			downloadDialog = (ProgressDialog) LayoutInflater.from(context)
					.inflate(R.layout.dialog_download_view, null);
		}
		return downloadDialog;
	}

	public BaseDialog initProgress() {
		mSeekBar.setVisibility(View.VISIBLE);
		mDoneLayout.setVisibility(View.GONE);
		mStateView.setText(R.string.str_link_server);
		mSeekBar.setProgress(0);
		mIsInitProgress = true;
		return this;
	}
	public BaseDialog initProgressDownload() {
		mSeekBar.setVisibility(View.VISIBLE);
		mAffirmButton.setVisibility(View.GONE);
		mDoneLayout.setVisibility(View.GONE);
		mStateView.setText(R.string.str_link_server);
		mSeekBar.setProgress(0);
		mIsInitProgress = true;
		return this;
	}
	public BaseDialog startDownloadProgress(final Ring.RingInfo info,
			final boolean isShowDone, final ProgressListener listener) {
		if (!mIsInitProgress) {
			initProgress();
		}
		mStateView.setText(R.string.downloading);
		mAffirmButton.setVisibility(View.GONE);
		DownloadManager.getInstance().download(mContext, info, mSeekBar);
		DownloadManager.getInstance().setDownloadListener(
				new DownloadManager.DownloadListener() {
					@Override
					public void onProgress(int progressValue) {
						mSeekBar.setProgress(progressValue);
					}

					@Override
					public void onComplete() {
						if (isShowDone)
							ProgressDialog.this.completeProgress(info);
						else
							cancel();
						if (listener!=null)
							listener.onComplete(null);
					}
				});
		return this;
	}
	public BaseDialog startDownloadProgressForSetRing(final Ring.RingInfo info,
			final boolean isShowDone, final ProgressListener listener) {
		if (!mIsInitProgress) {
			initProgress();
		}
		mStateView.setText(R.string.downloading);
		mAffirmButton.setVisibility(View.GONE);
		DownloadManager.getInstance().setDownloadListener(
				new DownloadManager.DownloadListener() {
					@Override
					public void onProgress(int progressValue) {
						mSeekBar.setProgress(progressValue);
					}

					@Override
					public void onComplete() {
						if (isShowDone)
							ProgressDialog.this.completeProgress(info);
						else
							cancel();
						if (listener!=null)
							listener.onComplete(null);
					}
				});
		return this;
	}
	public BaseDialog completeProgress(Ring.RingInfo info) {
		mInfo = info;
		mStateView.setText(R.string.download_done);
		mSeekBar.setVisibility(View.GONE);
		mDoneLayout.setVisibility(View.VISIBLE);
		return this;
	}
	public BaseDialog startPlayProgress(Ring.RingInfo info,final ProgressListener listener) {
		if (!mIsInitProgress){
			initProgress();
		}
		final long duration = PlayRingManager.getDuration(mContext, info
				.getPlayurl());

		mSeekBar.setProgress(0);
		mStateView.setText(DateUtil.formatMinute(0) + " | "
				+ DateUtil.formatMinute(duration));
		mAffirmButton.setVisibility(View.VISIBLE);
		PlayRingManager.play(mContext, info);
		PlayRingManager.setPlayListener(new PlayRingManager.PlayListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
				mStateView.setText(DateUtil.formatMinute(duration) + " | "
						+ DateUtil.formatMinute(duration));
				mSeekBar.setProgress(100);
			}

			@Override
			public void onProgress(int progressValue) {
				super.onProgress(progressValue);
				mStateView.setText(DateUtil.formatMinute(progressValue * 1000)
						+ " | " + DateUtil.formatMinute(duration));
				int value = (int) (progressValue / ((float) duration / 1000) * 100);
				mSeekBar.setProgress(value);
			}
		});
		mAffirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				PlayRingManager.stop();
				listener.onComplete(null);
			}
		});
		return this;
	}
	@Override
	public void onClick(View v) {
		cancel();
		switch (v.getId()) {
		case R.id.make:
			ActivityManager.showClippingActivity(mContext, mInfo,
					4369);
			if (mContext instanceof WebSearchActivity) {
				if (!((WebSearchActivity) mContext).isFinishing())
					((WebSearchActivity) mContext).finish();
			}
			break;
		case R.id.view_downloads:
			Intent intent = new Intent();
			intent.setClass(mContext, MyRingActivity.class);
			intent.putExtra("id", 0);
			ActivityManager.showActivity(mContext, intent);
			if (mContext instanceof WebSearchActivity) {
				if (!((WebSearchActivity) mContext).isFinishing())
					((WebSearchActivity) mContext).finish();
			}
			break;
		case R.id.cancel:
			PlayRingManager.stop();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mStateView = (TextView) findViewById(R.id.state);
		mSeekBar = (SeekBar) findViewById(R.id.progress);
		mDoneLayout = (LinearLayout) findViewById(R.id.done_layout);
		mMakeButton = (Button) findViewById(R.id.make);
		mViewDownloadsButton = (Button) findViewById(R.id.view_downloads);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mAffirmButton = (Button) findViewById(R.id.affirm);
		mIsInitProgress = false;
		mSeekBar.setEnabled(false);
		mSeekBar.setProgress(0);
		mMakeButton.setOnClickListener(this);
		mViewDownloadsButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}
}
