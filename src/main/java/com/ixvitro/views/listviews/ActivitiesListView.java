/*
 * Shows a growing vertical list of activity rows inside a ScrollView, one batch at a time. Each
 * call to setAdapter appends its batch below the earlier rows and, while fewer rows than the given
 * total have been shown, puts a "more" foot view at the bottom. The caller's foot listener is
 * expected to fetch the next batch and call setAdapter again. Tapping a row opens a screen chosen
 * by the row's contype and content.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.Lines;
import com.torvira.api.bean.Part;
import com.ixvitro.activities.ActivitiesDetailActivity;
import com.ixvitro.activities.WoCenterActivity;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.views.ActivitiesItemView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class ActivitiesListView extends ScrollView implements AbsListView.OnScrollListener {
	private Context mContext;
	/**
	 * Static, so the running count is shared by every instance; it is reset when a view is created
	 * and grows with each batch.
	 */
	private static int mCount;
	private List<ActivityInfo> mList;
	private LinearLayout mLayout;
	private View mFootView;

	/**
	 * Gives the number of rows appended since the latest instance was built, summed over every
	 * batch.
	 */
	public static int getActivityInfoListSize() {
		return mCount;
	}

	public ActivitiesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The inner layout is built here but added as this view's child only when the first
		// non-empty batch arrives.
		mCount = 0;
		mLayout = new LinearLayout(mContext);
		initFootView();
	}

	/**
	 * Inflated once with no parent; the same instance is moved to the end of the list after each
	 * batch.
	 */
	private void initFootView() {
		mFootView = LayoutInflater.from(mContext).inflate(
				R.layout.list_foot_view, null);
		((TextView) mFootView.findViewById(R.id.foot_text)).setText(R.string.more);
	}

	/**
	 * Appends rows without clearing old ones. For example, with batches of 10 and a total of 25,
	 * mCount goes 10, 20, 25, and the foot view is shown after the first two batches only.
	 */
	private void notifyDataSetChanged(int total) {
		if (ListUtil.isEmpty(mList)) {
			return;
		}
		mCount += mList.size();
		// Taking the foot out first lets the new rows follow the old ones, so the foot can be
		// re-added last.
		mLayout.removeView(mFootView);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		for (final ActivityInfo info : mList) {
			ActivitiesItemView view = (ActivitiesItemView) inflater.inflate(
					R.layout.activities_list_item_view, null);
			view.bind(info, false);
			// Each listener captures its own info, so a tap always acts on that row's data.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any contype other than 1, 2 or 3 makes a tap do nothing.
					switch (info.getContype()) {
					case 2:
						int ownertype = info.getBtype();
						if (ownertype == 1) {
							IntentManager.startWeb(mContext, info.getContent());
						} else {
							IntentManager.startInternalWeb(mContext, info.getContent());
						}
						break;
					case 3:
						// The pipe is escaped because split takes a regex. With content
						// "1|42|x|Song", type is 1, id is "42" and the name is "Song". Trailing
						// empty fields are dropped by split, so "1|42||" gives only two parts.
						String[] str = info.getContent().split("\\|");
						// Two fields are checked here; type 1 also needs str[3] and type 2 needs
						// str[2], which are checked in their cases.
						if (str.length < 2) { // 字符串格式：type|id|content|name
							return;
						}
						// A non-numeric first field throws NumberFormatException here, and it is
						// not caught.
						int type = Integer.valueOf(str[0]);
						String id = str[1];
						Part.PartInfo parts = new Part.PartInfo();
						parts.setPid(id);
						switch (type) {
						case 1:
							// 单曲 
							if (str.length < 4) {
								return;
							}
							parts.setName(str[3]);
							UiCommon.INSTANCE.showRingDetailActivity(mContext, parts, 4369);
							break;
						case 2:
							// 个性铃声 
							if (str.length < 3) {
								return;
							}
							Lines.LinesInfo linesInfo = new Lines.LinesInfo();
							linesInfo.setLid(Integer.parseInt(id));
							linesInfo.setContent(str[2]);
							UiCommon.INSTANCE.showPersonalityRecordingActivity(mContext, linesInfo);
							break;
						case 3:
							// 会员
							switch(Integer.valueOf(id)) {
							case 1:
								UiCommon.INSTANCE.showActivity(mContext, WoCenterActivity.class);
								break;
							}
							break;
						}
						break;
					case 1:
						UiCommon.INSTANCE.showActivity(mContext,ActivitiesDetailActivity.class,info);
						break;	
					}
				}
			});
			mLayout.addView(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		if (mCount < total) {
			mLayout.addView(mFootView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// Only the first non-empty batch attaches the layout; later batches add to the layout that
		// is already attached.
		if (getChildCount() == 0) {
			addView(mLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			Toast.makeText(mContext, totalItemCount, 2000).show();
		} else {
			Toast.makeText(mContext, "firstVisibleItem=" + firstVisibleItem,
					2000).show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * A null or empty batch is ignored, leaving the count, rows and foot view as they were.
	 */
	public void setAdapter(List<ActivityInfo> list, int total) {
		if (ListUtil.isEmpty(list)) {
			return;
		}
		this.mList = list;
		notifyDataSetChanged(total);
	}
	
	/**
	 * Set on the single foot instance, so the listener stays in place when the foot view is moved.
	 */
	public void setFootViewOnClickListener(OnClickListener listener) {
		mFootView.setOnClickListener(listener);
	}
}
