/*
 * Shows one campaign. It reads the ActivityInfo passed under the "info" extra, titles the screen
 * with its name, offers a join button when its status is 1, and pages through ring fragments built
 * from that info with a tab indicator. getData requests a page of works for this campaign. The
 * join flow is a static helper that ActivityInfoActivity also calls.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvira.api.bean.ActivityInfo;
import com.torvira.api.bean.Lines;
import com.ixvitro.adapter.ActivitiesRingFragmentAdapter;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

public class ActivitiesDetailActivity extends BaseActivity {
	private ActivityInfo mInfo;
	/**
	 * Reset to 0 in initRes and sent as the first request value in getData.
	 */
	private int mOrder;
	/**
	 * Static flag shared across instances, read through isFromActivity and reset to false in
	 * onDestroy.
	 */
	private static boolean isActivity = false;

	// 适配器
	private ActivitiesRingFragmentAdapter mAdapter;
	private RingViewPage mPager;
	// tab
	private PageIndicator mIndicator;

	private void initRes() {
		// The launching intent must carry extras holding a Serializable ActivityInfo under "info";
		// without one, this line or the title lookup below throws.
		mInfo = (ActivityInfo) getIntent().getExtras().getSerializable("info");
		mOrder = 0;

		onBack();
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(mInfo.getName());

		// The right title button is set up only when status is 1; otherwise it keeps its layout
		// defaults.
		if (mInfo.getStatus() == 1) {
			Button right = (Button) findViewById(R.id.title_right);
			right.setText(R.string.i_want_to_attend);
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ActivitiesDetailActivity.showPersonalityRecordingActivityFromActivity(mContext, mInfo);
				}
			});
		}
		mAdapter = new ActivitiesRingFragmentAdapter(mContext, getSupportFragmentManager(), mInfo);

		mPager = (RingViewPage) findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		mPager.setAdapter(mAdapter);
		// An off-screen limit equal to the page count keeps every page's fragment alive, so
		// switching tabs does not rebuild them.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		mIndicator.setViewPager(mPager, 0);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any page switch stops PlayRingManager, so a ring started on one page does not
				// keep playing on another.
				PlayRingManager.stop();
			}

			@Override
			public void onPageScrolled(int position, float offset, int pix) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	public static boolean isFromActivity() {
		return isActivity;
	}

	public static void showPersonalityRecordingActivityFromActivity(final Context context, final ActivityInfo activityInfo) {
		// The recording screen opens only from onFinish, after OrderManager.check with code 8
		// calls back.
		OrderManager.check(context, 8, new OrderManager.OrderCheckListener() {

			@Override
			public void onFinish() {
				Lines.LinesInfo linesInfo = new Lines.LinesInfo();
				// The campaign id string becomes the line id: "12" gives 12, and a non-numeric id
				// makes parseInt throw NumberFormatException.
				linesInfo.setLid(Integer.parseInt(activityInfo.getId()));
				linesInfo.setContent(activityInfo.getContent());
				UiCommon.INSTANCE.showPersonalityRecordingActivity(context, linesInfo);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activities_detail_fram);
		initRes();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity = false;
	}

	public void getData(int orderStatus, int curPage, boolean isRef) {
		// Request values in order: mOrder, "1", two empty strings, the campaign id, an empty
		// string, 2, then the caller's orderStatus, curPage and isRef.
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.ACTIVITY_GETWORKSLIST, (Activity) mContext, mOrder, "1", "", "", mInfo.getId(), "", 2, orderStatus, curPage, isRef);
	}
}
