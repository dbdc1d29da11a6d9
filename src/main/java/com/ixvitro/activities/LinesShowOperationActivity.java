/*
 * Screen for one lines entry passed as "info": it shows the entry's text, loads related shows for
 * its lid into a list, and offers two actions, autogeneration and iWantShow. autogeneration asks a
 * bottom dialog for a generated show, downloads its first result, and plays it. After playback it
 * either returns the ring to the caller with result 1, when AudioMixActivity.isFromAudioMix() is
 * true, or opens the DIY set screen. A static flag marks that an instance has been created so
 * other screens can ask isFromLinesShow.
 */
package com.ixvitro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvira.api.bean.Lines;
import com.torvira.api.bean.LinesShow;
import com.torvira.api.bean.Ring;
import com.ixvitro.dialog.ProgressDialog;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.utils.DialogBottomUtil;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * @category 用户台词吧（user procedure show）
 * 
 */
public class LinesShowOperationActivity extends BaseActivity {

	private TextView mLinesContentView;
	private Lines.LinesInfo mInfo;
	private RingListView mListView;
	/**
	 * Because it is static, all instances share it. It is true from any onCreate until the next
	 * onDestroy of any instance.
	 */
	private static boolean isLinesShow = false;

	/**
	 * The "info" extra must be present, because its content is read at once.
	 */
	private void init() {
		setContentView(R.layout.lines_show_operation_fram);
		mInfo = (Lines.LinesInfo) getIntent().getSerializableExtra("info");
		onBack();
		setTitle(getString(R.string.show_lines));
		mLinesContentView = (TextView) findViewById(R.id.content);
		mListView = (RingListView) findViewById(R.id.listview);
		mLinesContentView.setText(mInfo.getContent());
	}

	public static boolean isFromLinesShow() {
		return isLinesShow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// getData needs mInfo, so it must run after init.
		getData();
		isLinesShow = true;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLinesShow = false;
	};

	private void getData() {
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.LINES_SHOW_LIST, mContext,
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object result) {
						LinesShow info = (LinesShow) result;
						mListView.setAdapter(info.getLinesShowInfoList());
					}

					@Override
					public void onFailListener(Object result) {
					}
				}, mInfo.getLid(), 0, 20);
	}

	/**
	 * Takes a View so it matches the signature of a click handler declared in an XML layout.
	 */
	public void autogeneration(View view) {
		DialogBottomUtil.autogenerationLinesShowDialog(mContext,
				mInfo.getContent(), new DialogBottomUtil.DialogListener() {

					@Override
					public void onComplete(Object result) {
						LinesShow info = (LinesShow) result;
						List<LinesShow.LinesShowInfo> infoList = info.getLinesShowInfoList();
						// An empty result does nothing, and only the first generated show is used.
						if(!ListUtil.isEmpty(infoList)){
							LinesShow.LinesShowInfo tempInfo = infoList.get(0);
							// Both trackid and sourceId take the entry's lid, and the play URL is
							// the generated show's URL until the download replaces it.
							final Ring.RingInfo ringInfo = new Ring.RingInfo();
							ringInfo.setTrackid(String.valueOf(mInfo.getLid()));
							ringInfo.setPlayurl(tempInfo.getPlayurl());
							ringInfo.setRingSource(7);//台词吧
							ringInfo.setSourceId(String.valueOf(mInfo.getLid()));
							ProgressDialog.getInstance(mContext)
								.startDownloadProgress(ringInfo, false,
										new ProgressDialog.ProgressListener() {
											
											@Override
											public void onComplete(Object result) {
												String ringPath = DownloadManager
														.getInstance().getDownloadDiyPath(
																ringInfo);
												// The track name is the file name between the last
												// '/' and the last '.', so "dir/b.mp3" gives "b".
												// After that, playurl points to the local file.
												if(!TextUtils.isEmpty(ringPath)){
													ringInfo.setTrack(ringPath
															.substring(ringPath
																	.lastIndexOf("/") + 1,
																	ringPath.lastIndexOf(".")));
													ringInfo.setPlayurl(ringPath);
													ProgressDialog.getInstance(mContext)
															.startPlayProgress(ringInfo,new ProgressDialog.ProgressListener() {
																
																@Override
																public void onComplete(Object result) {
																	// Result 1 matches the code that onActivityResult in
																	// this screen and in LinesShowActivity passes back
																	// up.
																	if(AudioMixActivity.isFromAudioMix()){
																		Intent intent = new Intent();
																		intent.putExtra("info", ringInfo);
																		setResult(1,intent);
																		finish();
																	}else{
																		ActivityManager
																		.showDiySetActivity(mContext, ringInfo);
																	}
																}
															}).show();
												}
											}
										}).show();
						}
					}
				});
	}

	public void iWantShow(View view) {
		// Opens the recording screen for the same lines entry.
		Intent intent = new Intent(mContext, RecordActivity.class);
		intent.putExtra("info", mInfo);
		ActivityManager.showActivity(mContext, intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a started screen is passed to this screen's caller, and then this
		// screen closes.
		if (resultCode == 1) {
			setResult(resultCode,data);
			finish();
		}
	};

}
