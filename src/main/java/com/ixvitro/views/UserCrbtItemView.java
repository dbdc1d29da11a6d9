/*
 * Shows one of the user's rings as a numbered name with new and hot badges, and deletes the ring
 * after a confirmation dialog. bind stores the list view and the ring that the delete flow uses
 * later. The delete icon's click, wired up in onFinishInflate, opens the dialog. How the ring is
 * removed depends on its source value, and each path reports through one toast helper that also
 * drops the ring from the list on success.
 */
package com.ixvitro.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.ixvitro.db.DownloadDBHelper;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.DownloadManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

/**
 * 我的铃声列表项
 */
public class UserCrbtItemView extends LinearLayout implements
		View.OnClickListener {

	private Context mContext;
	private View mView;
	private ViewHolder mHolder;
	private boolean mCanDel = true;
	public static UserCrbtItemView INSTANCE;
	private RingListView mListView;
	private Ring.RingInfo mInfo;
	SharedPreferences sp;
	SQLiteDatabase db;

	public UserCrbtItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The preferences and the database are opened for every item view. The delete path uses db
		// to remove rows from table_download.
		sp = mContext.getSharedPreferences("RINGINFO", Context.MODE_PRIVATE);
		db = new DownloadDBHelper(mContext).getReadableDatabase();
	}

	/**
	 * mCanDel is cleared while the dialog is open and set back by the cancel button or at the end
	 * of the confirm handler. delInfo captures the ring bound at click time so the list removal
	 * targets that ring.
	 */
	private void del() {
		mCanDel = false;
		final Ring.RingInfo delInfo = mInfo;
		DialogUtil.affirmDialog(mContext, null,
				getResources().getString(R.string.whether_delete_crbt),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCanDel = true;
					}
				}, new View.OnClickListener() {

					// On success this shows a toast, removes delInfo from the list behind
					// mListView and refreshes it. On failure it only shows a toast.
					public void makeText(boolean result) {
						if (result) {
							AppManager.makeText(mContext, R.string.del_success);
							mListView.getList().remove(delInfo);
							mListView.notifyDataSetChanged();
						} else {
							AppManager.makeText(mContext, R.string.del_fail);
						}
					}

					@Override
					public void onClick(View v) {

						if (PlayRingManager.isPlaying()) {
							PlayRingManager.stop();
						}
						// Source 5 removes the download first. It then deletes the table_download
						// row whose ringId is the track id, whether or not the removal succeeded.
						if (mInfo.getRingSource() == 5) {
							// 删除下载铃声文件
							boolean flag = DownloadManager.getInstance()
									.removeDownload(mInfo.getTrackid());
							makeText(flag);
							String where = "ringId =?";
							String[] whereValue = { mInfo.getTrackid() };
							db.delete("table_download", where,
									whereValue);
						} else if (mInfo.getRingSource() == 8) {
							boolean flag = RingManager.removeDiy(mContext, mInfo);
							makeText(flag);
						} else {
							// Sources 4 and 3 start server tasks whose callbacks report later. Any
							// source value other than 3, 4, 5 and 8 deletes nothing and shows no
							// toast.
							if (mInfo.getRingSource() == 4) {
								AsyncTaskManager.getInstance().executeTask(
										AsyncTaskManager.Task.DEL_USERRING,
										mContext, new AsyncTaskManager.AsyncTaskListener() {

											@Override
											public void onSuccessListener(Object o) {
												makeText(true);
											}

											@Override
											public void onFailListener(Object o) {
												makeText(false);
											}
										}, new Object[] { mInfo.getTrackid() });
							} else if (mInfo.getRingSource() == 3) {
								AsyncTaskManager.getInstance().executeTask(
										AsyncTaskManager.Task.DEL_CRBT, mContext,
										new AsyncTaskManager.AsyncTaskListener() {

											@Override
											public void onSuccessListener(Object o) {
												makeText(true);

											}

											@Override
											public void onFailListener(Object o) {
												makeText(false);

											}
										}, new Object[] { mInfo.getTrackid(),
										"-2" });
							}
						}
						// This runs as soon as the branches return, so for the asynchronous
						// sources it runs before their callbacks.
						mCanDel = true;

					}
				});
	}

	/**
	 * 设置铃声信息
	 */
	public void bind(RingListView listView,Ring.RingInfo info,int position) {
		mListView=listView;
		mInfo=info;
		setTag(info);
		if (!TextUtils.isEmpty(mInfo.getTrack())) {
			// position is printed as given, so a caller passing 1 shows "1.Track". An empty track
			// name hides the text instead.
			mHolder.tv_ring_name
					.setText((position) + "." + mInfo.getTrack());
			mHolder.tv_ring_name.setVisibility(View.VISIBLE);
		} else {
			mHolder.tv_ring_name.setVisibility(View.GONE);
		}
		if (mInfo.isNew()) {
			mHolder.tv_isnew.setVisibility(View.VISIBLE);
		} else {
			mHolder.tv_isnew.setVisibility(View.GONE);
		}
		if (mInfo.isHot()) {
			mHolder.tv_ishot.setVisibility(View.VISIBLE);
		} else {
			mHolder.tv_ishot.setVisibility(View.GONE);
		}
		mHolder.iv_isvip.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		mView = v;
		switch (v.getId()) {
		case R.id.iv_delete:
			del();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.tv_isnew = (ImageView) findViewById(R.id.iv_isnew);
			mHolder.tv_ishot = (ImageView) findViewById(R.id.iv_ishot);
			mHolder.iv_isvip = (ImageView) findViewById(R.id.iv_isvip);
			mHolder.iv_delete = (ImageView) findViewById(R.id.iv_delete);
			mHolder.tv_ring_name = (TextView) findViewById(R.id.tv_ring_name);
			mHolder.iv_delete.setOnClickListener(this);
		}
	}

	private static class ViewHolder {
		ImageView tv_isnew;
		ImageView tv_ishot;
		ImageView iv_isvip;
		ImageView iv_delete;
		TextView tv_ring_name;
	}

}
