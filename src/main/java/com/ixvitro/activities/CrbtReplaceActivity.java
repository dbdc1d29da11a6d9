/*
 * Lists the user's coloring ring-back tones so one can be chosen as a replacement for the ring,
 * contact list and action passed in the launching intent. onCreate and onNewIntent read those
 * extras into fields and then call getData, which loads the list in the background and filters it
 * by mAction before handing it to the list view. Other classes can reach the live screen through
 * the static INSTANCE and read its state through the getters.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.CrbtReplaceManager;
import com.ixvitro.utils.CrbtComparator;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrbtReplaceActivity extends BaseActivity {
	public static final int REQUEST_CODE = 0x1003;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static CrbtReplaceActivity INSTANCE;

	private RingListView mListView;

	private Ring.RingInfo mInfo;
	private List<ContactInfo> mList;
	/**
	 * Read from the "id" extra, and -1 when that extra is absent; getData filters on 2 and 3 only,
	 * and any other value keeps every ring.
	 */
	private int mAction;

	public int getAction() {
		return mAction;
	}

	public List<ContactInfo> getContactList() {
		return mList;
	}

	/**
	 * Runs the CRBT_LIST task; on success the filtered, sorted list replaces the adapter's data,
	 * while an empty result or a failure only shows a toast.
	 */
	public void getData() {
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CRBT_LIST, (Activity) mContext,
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object result) {
						List<Ring.RingInfo> list = ((Ring) result).getRingInfoList();
						if (!ListUtil.isEmpty(list)) {
							// Rings are removed from this copy, not from the list being iterated,
							// so the loop never changes the collection it walks.
							List<Ring.RingInfo> del = new ArrayList<Ring.RingInfo>();
							del.addAll(list);
							for (Ring.RingInfo info : list) {
								// Every ring gets source 9, including those filtered out of the
								// copy.
								info.setRingSource(9);
								// Action 2 keeps only DIY rings; action 3 keeps only rings with a
								// non-empty caller that CrbtReplaceManager does not report as
								// default.
								if (mAction == 2) {
									if (!info.isDiy())
										del.remove(info);
								} else if (mAction == 3) {
									String caller = info.getCaller();
									if (!TextUtils.isEmpty(caller)) {
										if (CrbtReplaceManager.isDefault(caller))
											del.remove(info);
									} else
										del.remove(info);
								}
							}

							// A sort failure is swallowed, so the filtered list is still shown,
							// just unsorted.
							try {
								Collections.sort(del, new CrbtComparator());
							} catch (Exception e) {
							}
							mListView.setAdapter(del);
						} else
							AppManager.makeText(mContext, R.string.crbt_list_no_data);
					}

					@Override
					public void onFailListener(Object result) {
						AppManager.makeText(mContext, R.string.operate_fail_refresh);
					}

				}, new Object[] { true, "" });
	}

	public Ring.RingInfo getRingInfo() {
		return mInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crbt_replace_fram);
		INSTANCE = this;
		mInfo = (Ring.RingInfo) getIntent().getSerializableExtra("info");
		mList = (List<ContactInfo>) getIntent().getSerializableExtra("list");
		mAction = getIntent().getIntExtra("id", -1);
		View backView = findViewById(R.id.title_left);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backView.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.crbt_replace);
		mListView = (RingListView) findViewById(R.id.listview);
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		INSTANCE = null;
	}

	/**
	 * Reloads the list for the new intent's ring, contacts and action when the running instance is
	 * brought back with it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the new extras instead of
		// the ones from onCreate.
		setIntent(intent);
		mInfo = (Ring.RingInfo) intent.getSerializableExtra("info");
		mList = (List<ContactInfo>) intent.getSerializableExtra("list");
		mAction = intent.getIntExtra("id", -1);
		getData();
	}
}
