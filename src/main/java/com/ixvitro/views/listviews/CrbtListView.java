/*
 * Lists ring entries as rows grouped under status headings, each with a play toggle and a delete
 * or pick button. setAdapter runs init, whose setTabMap walks the list once and maps the track id
 * of each group's first row to that group's heading text; getBaseView shows a heading only on rows
 * found in that map. mCurrentPlayId is shared by onItemClick, the play listener and getBaseView to
 * decide which row shows the stop icon. A successful delete removes the row, rebuilds the heading
 * map and refreshes the list.
 */
package com.ixvitro.views.listviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.IxviTro;
import com.ixvitro.activities.CrbtManageActivity;
import com.ixvitro.fragment.DefaultRingFragment;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.util.DialogUtil;
import com.ralveno.yilingFree.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrbtListView extends BaseListView {
	/**
	 * Maps the track id of each group's first row to that group's heading; rows absent from it
	 * show no heading.
	 */
	private Map<String, String> mTabMap;
	/**
	 * diyState of the group being built; -1 means no group yet, so the next row with a real state
	 * opens a new one.
	 */
	private int mTabType = -1;
	/**
	 * True until the first state-2 row with a non-default caller has been seen in the current
	 * setTabMap pass.
	 */
	private boolean mIsChange;
	/**
	 * Track id of the ring being played online, or empty when nothing plays; its row shows the
	 * stop icon.
	 */
	private String mCurrentPlayId;

	public CrbtListView(Context context) {
		super(context);
	}

	/**
	 * Builds the heading map first, then resets mTabType so later rebuilds start without a current
	 * group.
	 */
	private void init(List<?> list) {
		setTabMap(list);
		setDivider(R.color.transparent);
		mTabType = -1;
		mIsChange = true;
	}

	private void setTabMap(List<?> list) {
		mTabMap = new HashMap<String, String>();
		mIsChange = true;
		// Headings are placed only where a row's diyState differs from the previous row's. Rows of
		// one state therefore share a single heading only if they are adjacent. Example: states 1,
		// 1, 2, 2 give headings on the first and third rows.
		for (int i = 0; i < list.size(); i++) {
			Ring.RingInfo ring = (Ring.RingInfo) list.get(i);
			String crbtSet = ring.getCaller();

			// 多个号码格式
			if (crbtSet.length() > 0 && crbtSet.contains(",")) {
				String[] crbtArray = crbtSet.split(",");
				for (String str : crbtArray) {
					if (str.equals("0")) {
						crbtSet = str;
					}
				}
			}
			// 遇到第一个非默认的彩铃时重新分组
			if (ring.getDiyState() == 2 && !"0".equals(crbtSet) && mIsChange) {
				mIsChange = false;
				mTabType = -1;
			}
			if (mTabType != ring.getDiyState()) {
				mTabType = ring.getDiyState();
				String str = "";
				// States 0 to 4 map to fixed strings. Any other state stores an empty heading,
				// which still makes the heading view visible.
				switch (mTabType) {
				case 0:
					str = mContext.getString(R.string.offline);
					break;
				case 1:
					str = mContext.getString(R.string.take_effect);
					break;
				case 2:
					str = crbtSet.equals("0") ? mContext.getString(R.string.default_crbt) : mContext.getString(R.string.contact_ring);
					break;
				case 3:
					str = mContext.getString(R.string.wait_submit);
					break;
				case 4:
					str = mContext.getString(R.string.audit_fail);
					break;
				default:
					break;
				}
				mTabMap.put(ring.getTrackid(), str);
			}
		}
	}

	@Override
	public View getBaseView(LayoutInflater inflater, final List<?> list, int position, View convertView, ViewGroup parent) {
		final Ring.RingInfo info = (Ring.RingInfo) list.get(position);

		// ViewHolder caches the four child views on the row's tag, so findViewById runs only when
		// a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.crbt_list_item_view, null);

			holder = new ViewHolder();
			holder.tabView = (TextView) convertView.findViewById(R.id.tab);
			holder.playStateView = (ImageView) convertView.findViewById(R.id.play_state);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.button = (ImageView) convertView.findViewById(R.id.button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mTabMap.containsKey(info.getTrackid())) {
			holder.tabView.setText(mTabMap.get(info.getTrackid()));
			holder.tabView.setVisibility(View.VISIBLE);
		} else {
			holder.tabView.setVisibility(View.GONE);
		}

		if (info.getTrackid().equals(mCurrentPlayId)) {
			holder.playStateView.setImageResource(R.drawable.set_default_btn_stop);
		} else {
			holder.playStateView.setImageResource(R.drawable.set_default_btn_play);
		}
		holder.nameView.setText(info.getTrack());

		// The button's role follows the managing activity's type: 0 deletes after confirmation,
		// and 1 hands this ring back to the calling screen.
		if (CrbtManageActivity.getType() == 0) {
			holder.button.setImageResource(R.drawable.my_ringset_btn_del);
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.affirmDialog(mContext, R.string.whether_delete_crbt, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Playback is stopped before the delete request so the ring being
							// removed does not keep playing.
							if (PlayRingManager.isPlaying()) {
								PlayRingManager.stop();
							}
							AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.DEL_CRBT, mContext, new AsyncTaskManager.AsyncTaskListener() {
								@Override
								public void onSuccessListener(Object result) {
									AppManager.makeText(mContext, R.string.del_success);
									// The ring is removed from both the adapter's list and the
									// list passed to this method. The heading map is then rebuilt
									// from the latter before the refresh.
									getAdapterList().remove(info);
									String crbtSet = info.getCaller();

									// 多个号码格式
									if (crbtSet.length() > 0 && crbtSet.contains(",")) {
										String[] crbtArray = crbtSet.split(",");
										for (String str : crbtArray) {
											if (str.equals("0")) {
												crbtSet = str;
											}
										}
									}
									// Deleting a default ring, including one whose comma list
									// contains "0", flags DefaultRingFragment to refresh.
									if ("0".equals(crbtSet)) {
										DefaultRingFragment.isRefresh = true;
									}
									list.remove(info);
									setTabMap(list);
									notifyDataSetChanged();
								}

								@Override
								public void onFailListener(Object result) {
									// Shows the server message from the IxviTro result when it is
									// present and non-empty, and otherwise the generic
									// delete-failure string.
									String strMsg;
									IxviTro rsg = (IxviTro) result;
									if (rsg == null) {
										strMsg = mContext.getString(R.string.del_fail);
									} else {
										strMsg = rsg.getResmsg();
										if (TextUtils.isEmpty(strMsg)) {
											strMsg = mContext.getString(R.string.del_fail);
										}
									}
									AppManager.makeText(mContext, strMsg);
								}
							}, info.getTrackid(), "-2");
						}
					});
				}
			});
		} else if (CrbtManageActivity.getType() == 1) {
			holder.button.setImageResource(R.drawable.diy_btn_add);
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// -1 equals Activity.RESULT_OK. The chosen ring travels back under the "info"
					// extra, and this screen then closes.
					Intent intent = new Intent();
					intent.putExtra("info", info);
					((Activity) mContext).setResult(-1, intent);
					((Activity) mContext).finish();
				}
			});
		}
		return convertView;
	}

	@Override
	public void haulChangeOperation() {
		// Forwards to mHaulListener when one is set; otherwise nothing happens.
		if (mHaulListener != null) {
			mHaulListener.onHaul();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Resetting mTabType here means the next setTabMap, as run after a delete, starts with no
		// current group and gives the first row a heading.
		mTabType = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Ring.RingInfo info = (Ring.RingInfo) getAdapterList().get(position);
		// Starts online playback of the tapped ring and records its id. If the check finds that
		// ring already current, it instead stops playback and clears the id. The refresh that
		// follows redraws the play and stop icons.
		if (mCurrentPlayId != info.getTrackid()) {
			PlayRingManager.playOnline(mContext, info);
			mCurrentPlayId = info.getTrackid();
		} else {
			if (PlayRingManager.isPlaying()) {
				PlayRingManager.stop();
			}
			mCurrentPlayId = "";
		}
		notifyDataSetChanged();
		// The listener clears mCurrentPlayId when playback fails or completes so the row returns
		// to the play icon; onStart does nothing.
		PlayRingManager.setPlayListener(new PlayRingManager.PlayListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailed() {
				mCurrentPlayId = "";
				notifyDataSetChanged();
			}

			@Override
			public void onComplete() {
				mCurrentPlayId = "";
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void setAdapter(List<?> list, boolean use, int fromType) {
		// init must run before the base adapter is set, because getBaseView reads mTabMap, which
		// is null until setTabMap builds it.
		init(list);
		super.setAdapter(list, use, fromType);
	}

	private static class ViewHolder {
		TextView tabView;
		ImageView playStateView;
		TextView nameView;
		ImageView button;
	}
}
