/*
 * Shows one theme entry as a banner image with a name below it. onFinishInflate looks up the child
 * views once into a holder, hides the summary row and sizes the image from the screen width. bind
 * then fills that holder for each entry, so bind can only run after inflation.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.Part;
import com.ixvitro.util.UiCommon;
import com.ixvitro.utils.ImageLoader;
import com.ralveno.yilingFree.R;

public class ThemeItemView extends LinearLayout {

	private ViewHolder mHolder;
	private Context mContext;

	public ThemeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Stores the entry as the view's tag and, when it has a picture path, loads it into the image.
	 * With no path the image becomes INVISIBLE, so it still keeps its space.
	 */
	public void bind(Part.PartInfo info) {
		setTag(info);
		if (!TextUtils.isEmpty(info.getPicpath())) {
			ImageLoader.getInstance().loadThemeImage(mContext,
					info.getPicpath(), mHolder.imageView);
			mHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			mHolder.imageView.setVisibility(View.INVISIBLE);
		}

		// 不显示图标角标
		mHolder.iconView.setVisibility(View.GONE);

		mHolder.nameText.setText(info.getName());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.imageView = (RoundImageView) findViewById(R.id.image);
			mHolder.iconView = (ImageView) findViewById(R.id.icon);
			mHolder.nameText = (TextView) findViewById(R.id.name);
			mHolder.summary = (LinearLayout) findViewById(R.id.summary_ll);
			// 默认不显示
			mHolder.summary.setVisibility(View.GONE);

			// 图片高度按屏幕宽度 320:110 的比例计算
			DisplayMetrics displayMetrics = UiCommon
					.getMetrics((Activity) mContext);
			ViewGroup.LayoutParams lParams = mHolder.imageView
					.getLayoutParams();
			// Keeps a 320:110 ratio using integer division: a 1080-pixel-wide screen gives 1080 *
			// 110 / 320 = 371 pixels. The cast above requires the view's context to be an
			// Activity.
			lParams.height = displayMetrics.widthPixels * 110 / 320;
			mHolder.imageView.setLayoutParams(lParams);

		}
	}

	private static class ViewHolder {
		RoundImageView imageView;
		ImageView iconView;
		TextView nameText;
		TextView shareText;
		LinearLayout summary;
		TextView summaryText;
	}

}
