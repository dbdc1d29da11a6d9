/*
 * Shows a paged list of rings for either a Part.PartInfo or a Tag.TagInfo passed in the "info"
 * extra. getData requests pages of 20 through AsyncTaskManager, using RING_LIST with the part id
 * or SEARCH_RING_LIST with the tag name. Both listeners decide footer visibility and whether to
 * append or replace the list. Pulling the list reloads from 0, and the footer requests the next
 * page starting at the current adapter size. A part whose synopsis type is "2" also gets an image
 * header sized to the screen width.
 */
package com.ixvitro.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvira.api.bean.Part;
import com.torvira.api.bean.Ring;
import com.torvira.api.bean.Tag;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.ImageLoader;
import com.ixvitro.views.listviews.BaseListView;
import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.R;

import java.io.Serializable;

/**
 * 各个铃声列表详情界面. 如 主题包. 热门铃声等
 */
public class RingDetailActivity extends BaseActivity {
	private RingListView mListView;
	/**
	 * Chooses which task getData runs. It stays false when the extra is neither type.
	 */
	private boolean isPartInfo;
	private Part.PartInfo mPartInfo;
	private Tag.TagInfo mTagInfo;
	private String title;
	ImageView mImageView;

	/**
	 * The parameter shadows the field of the same name, and every call passes the field. isRefresh
	 * is false in all calls here, and it reaches only the RING_LIST task.
	 */
	private void getData(final int start, final int length, boolean isRefresh, boolean isPartInfo) {
		if (isPartInfo) {
			AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {

				@Override
				public void onSuccessListener(Object object) {
					Ring ring = (Ring) object;
					// The footer shows only while more rows remain. For example, with 45 rows in
					// total, start 20 gives 40 < 45 so the footer shows, while start 40 gives 60 ≥
					// 45 so it hides.
					if (start + length < ring.getTotalCount()) {
						mListView.showFootView(true);
					} else {
						mListView.showFootView(false);
					}

					boolean isAppend = false;
					// A request starting at 0 replaces the list, and any later start appends to
					// it.
					if (start != 0) {
						isAppend = true;
					}
					mListView.setAdapter(ring.getRingInfoList(), isAppend, ring.getTotalCount());
				}

				@Override
				public void onFailListener(Object object) {
				}
			};
			AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.RING_LIST, mContext, listener, new Object[]{mPartInfo.getPid(), start, length, isRefresh});
		} else {
			AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {

				@Override
				public void onSuccessListener(Object object) {
					Ring ring = (Ring) object;
					if (start + length < ring.getTotalCount()) {
						mListView.showFootView(true);
					} else {
						mListView.showFootView(false);
					}

					boolean isAppend = false;
					if (start != 0) {
						isAppend = true;
					}
					mListView.setAdapter(ring.getRingInfoList(), isAppend, ring.getTotalCount());
				}

				@Override
				public void onFailListener(Object object) {
				}
			};
			// The tag branch sends start and length first, then the tag name and the fixed value
			// 3.
			AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.SEARCH_RING_LIST, mContext, listener, new Object[]{start, length, mTagInfo.getName(), 3});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_detail_fram);
		onBack();
		Serializable serializable = getIntent().getSerializableExtra("info");
		// A Part.PartInfo takes precedence. Any other type leaves both infos null and the title
		// null.
		if (serializable != null && serializable instanceof Part.PartInfo) {
			mPartInfo = (Part.PartInfo) serializable;
			title = mPartInfo.getName();
			isPartInfo = true;
		} else if (serializable != null && serializable instanceof Tag.TagInfo) {
			mTagInfo = (Tag.TagInfo) serializable;
			title = mTagInfo.getName();
			isPartInfo = false;
		}

		setTitle(title);
		mImageView = new ImageView(mContext);
		mListView = (RingListView) findViewById(R.id.listview);
		// The header starts empty and takes the image only once it loads.
		mListView.addHeaderView(mImageView);
		// The synopsis type is compared as the string "2". Any other type, or a missing synopsis,
		// leaves the header empty.
		if (mPartInfo != null && mPartInfo.getSynopsis() != null && mPartInfo.getSynopsis().getsType().equals("2")) {
			ImageLoader.getInstance().loadADImage(this, mPartInfo.getSynopsis().getSInfo(), new SimpleTarget<GlideDrawable>() {

				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					try {
						mImageView.setImageDrawable(resource);
						mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
						DisplayMetrics metrics = UiCommon.getMetrics(RingDetailActivity.this);
						// The ratio is the image's height over its width. For example, a 720x240
						// image on a 1080-pixel-wide screen gives 0.333 and a header 360 pixels
						// high.
						float ratio = Float.parseFloat(mImageView.getDrawable().getIntrinsicHeight() + "") / Float.parseFloat(mImageView.getDrawable().getIntrinsicWidth() + "");
						params.width = metrics.widthPixels;
						params.height = (int) (metrics.widthPixels * ratio);
						mImageView.setLayoutParams(params);
					} catch (Exception e) {
					}
				}
			});

		}

		mListView.setHaulListener(new BaseListView.HaulListener() {

			@Override
			public void onHaul() {
				getData(0, 20, false, isPartInfo);
			}
		});
		mListView.setFooterListener(new BaseListView.FooterListener() {

			@Override
			public void onClick() {
				// The next page starts at the number of rows already shown, so a page with fewer
				// than 20 rows still continues from the right offset.
				getData(mListView.getAdapterList().size(), 20, false, isPartInfo);
			}
		});

		// The first page loads right away, replacing the list.
		getData(0, 20, false, isPartInfo);
	}
}
