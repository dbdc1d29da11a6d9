/*
 * Shows a paged carousel of recommended items. init turns each list entry into an image page of
 * the workspace, tags the page with its entry, and makes a click on it open RingDetailActivity.
 * Images load lazily: the first at init, then each next page whenever the screen changes.
 * creatPageIcons must run after init; it adds a strip of page dots to a given FrameLayout, and the
 * screen-change listener keeps that strip and the caption in step with the current page. A
 * background thread advances the page every eight seconds until the hosting Activity finishes.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Part;
import com.ixvitro.activities.RingDetailActivity;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.utils.ImageLoader;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

import java.util.List;

/**
 * 
 * 推荐自定义的类<br>
 */
public class RecommendView extends WorkspaceView {

	/**
	 * Pause in milliseconds between automatic page advances; the timer thread sleeps this long
	 * before each check.
	 */
	private static final int INTERVAL_TIME = 8000;

	/**
	 * 推荐列表
	 */
	private List<Part.PartInfo> mList;

	private Context mContext;
	private LinearLayout mLinearLayout;

	private TextView mTextView;

	/**
	 * Number of pages built by init; the timer thread wraps back to page 0 once the next index
	 * reaches it.
	 */
	private int mCount;

	/**
	 * Created and started only on the first non-empty init, so later calls to init reuse the
	 * running thread instead of starting another.
	 */
	private TimingScrollThread mThread;

	public RecommendView(Context context) {
		super(context);
		mContext = context;
	}

	public RecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each page carries its list entry under the R.id.about tag, set in init; that entry
			// is passed as the info extra together with action set to true.
			Part.PartInfo pi = (Part.PartInfo) v.getTag(R.id.about);
			Part.PartInfo newPi = new Part.PartInfo();
			newPi.setPid(String.valueOf(pi.getPid()));
			newPi.setName(pi.getName());
			Intent intent = new Intent(mContext, RingDetailActivity.class);
			intent.putExtra("action", true);
			intent.putExtra("info", pi);
			ActivityManager.showActivity(mContext, intent);

		}
	};

	/**
	 * Loads the picture only if a page exists at position and has no drawable yet, so each image
	 * is requested once; getChildAt returns null past the last page, which makes a call for the
	 * page after the last one do nothing.
	 */
	private void setImage(int position) {
		ImageView imageView = (ImageView) getChildAt(position);
		if (imageView != null && imageView.getDrawable() == null) {
			Part.PartInfo pi = (Part.PartInfo) imageView.getTag(R.id.about);
			String url = pi.getPicpath();
			ImageLoader.getInstance().loadADImage(getContext(), url, imageView);
		}
	}

	/**
	 * 
	 * 创建页面选择图标 <br>
	 */
	public void creatPageIcons(FrameLayout frameLayout) {
		// With no entries there are no pages, so no strip is added; init must run first, and it
		// also decides pageCount through the child views it creates.
		if (ListUtil.isEmpty(mList))
			return;
		mLinearLayout = new LinearLayout(mContext);
		ColorDrawable bgdrable = new ColorDrawable(mContext.getResources().getColor(R.color.solid_lightgray));
		bgdrable.setAlpha(200);

		int pageCount = getChildCount();

		mTextView = new TextView(mContext);
		// The caption starts with the first entry's summary, matching the page shown first; an
		// empty summary leaves the text unset.
		String des = mList.get(0).getSummary();
		if (!TextUtils.isEmpty(des)) {
			mTextView.setText(des);
		}
		mTextView.setBackgroundColor(Color.TRANSPARENT);
		mTextView.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0f;
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout iconLayout = new LinearLayout(mContext);
		// These params center the icon row and are also applied when the row is added to
		// mLinearLayout below.
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		iconLayout.setLayoutParams(layoutParams);
		iconLayout.setGravity(Gravity.CENTER);
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			parm.setMargins(2, 10, 2, 10);
			parm.gravity = Gravity.CENTER;
			imageView.setLayoutParams(parm);
			// Page 0 starts with the highlighted dot and every other page with the plain one;
			// onScreenChanged swaps them as pages change.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.icon_page_cl);
			} else {
				imageView.setBackgroundResource(R.drawable.icon_page);
			}
			iconLayout.addView(imageView);
		}
		mLinearLayout.addView(iconLayout, layoutParams);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the indicator strip to the bottom edge of the supplied frame.
		frameParams.gravity = Gravity.BOTTOM;

		frameLayout.addView(mLinearLayout, frameParams);

	}

	private OnScreenChangeListener mChangeListener = new OnScreenChangeListener() {

		@Override
		public void onScreenChanged(int position) {
			// The strip's first child is the icon row added by creatPageIcons; an empty strip
			// means there is nothing to update.
			if (mLinearLayout.getChildCount() == 0) {
				return;
			}
			// position indexes both the pages and mList, because init creates one page per entry
			// in list order.
			String des = mList.get(position).getSummary();
			if (!TextUtils.isEmpty(des)) {
				mTextView.setText(des);
			}

			LinearLayout iconLayout = (LinearLayout) mLinearLayout.getChildAt(0);
			int count = iconLayout.getChildCount();
			if (count == 0)
				return;
			// Only the dot at position gets the highlighted drawable.
			for (int i = 0; i < count; i++) {

				ImageView imageView = (ImageView) iconLayout.getChildAt(i);
				if (i == position) {
					imageView.setBackgroundResource(R.drawable.icon_page_cl);
				} else {
					imageView.setBackgroundResource(R.drawable.icon_page);
				}
			}
			// Preloads the page after the current one so it is ready before the user or the timer
			// reaches it.
			setImage(getCurrentScreen() + 1);

		}

	};

	/**
	 * 
	 * 初始化方法 <br>
	 */
	public void init(List<Part.PartInfo> list) {
		// Page views are rebuilt from scratch for each non-empty list.
		mList = list;
		mCount = mList.size();

		if (ListUtil.isEmpty(mList))
			return;

		removeAllViews();

		for (int i = 0; i < mCount; i++) {
			ImageView imageView = new ImageView(mContext);
			if (i < mCount) {
				Part.PartInfo pi = mList.get(i);
				LogUtil.e(pi.getName() + pi.getHeadPicPath());
				imageView.setTag(R.id.about, pi);
				imageView.setOnClickListener(mClickListener);
			}
			addView(imageView);
			if (i == 0) {
				// Only the first page loads here; later pages load one step ahead through the
				// screen-change listener.
				setImage(0);
			}
		}

		if (mThread == null) {
			mThread = new TimingScrollThread();
			mThread.start();
		}

		this.setOnScreenChangeListener(mChangeListener);

	}

	/********************
	 * 自动滚动线程
	 * 
	 */

	private class TimingScrollThread extends Thread {
		private int position;

		@Override
		public void run() {
			super.run();
			try {
				// mContext must be an Activity: the loop ends once it is finishing, and page
				// changes are posted to its UI thread.
				while (!((Activity) mContext).isFinishing()) {
					Thread.sleep(INTERVAL_TIME);
					// Skips this tick unless getTouchAction() returns 1, so no scroll happens in
					// any other touch state.
					if (getTouchAction() != 1) {
						continue;
					}
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							position = getCurrentScreen();
							position = position + 1;
							// Example with mCount 3: from page 2 the next index is 3, so the view
							// jumps straight to page 0 without scrolling; from page 0 or 1 it
							// scrolls to the next page.
							if (position >= mCount) {
								position = 0;
								setCurrentScreen(0);
							} else {
								scrollToScreen(position);
							}
						}
					});
				}
			} catch (InterruptedException e) {
				// An interrupt during sleep ends the thread after the trace is printed.
				e.printStackTrace();
			}
		}
	}
}
