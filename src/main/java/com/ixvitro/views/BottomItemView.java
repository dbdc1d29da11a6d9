package com.ixvitro.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.yilingFree.R;

/**
 * 底部导航的一项：图片在上，文字在下 <br>
 * 选中状态由 LinearLayout 传给图片和文字，图片和文字颜色按 state_selected 显示
 */
public class BottomItemView extends LinearLayout {

	public BottomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomItemView);

		ImageView imageView = new ImageView(context);
		// Without an image attribute the id falls back to 0.
		imageView.setImageResource(a.getResourceId(R.styleable.BottomItemView_mImgResource, 0));
		// A missing width or height falls back to WRAP_CONTENT.
		addView(imageView, new LayoutParams(
				a.getDimensionPixelSize(R.styleable.BottomItemView_mImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT),
				a.getDimensionPixelSize(R.styleable.BottomItemView_mImgHeight, ViewGroup.LayoutParams.WRAP_CONTENT)));

		TextView textView = new TextView(context);
		textView.setText(a.getText(R.styleable.BottomItemView_mText));
		// The state list lets the text color follow state_selected. Without the attribute the
		// TextView keeps its default color.
		ColorStateList textColor = a.getColorStateList(R.styleable.BottomItemView_mTextColor);
		if (textColor != null) {
			textView.setTextColor(textColor);
		}
		if (a.hasValue(R.styleable.BottomItemView_mTextSize)) {
			// The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					a.getDimensionPixelSize(R.styleable.BottomItemView_mTextSize, 0));
		}
		LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = a.getDimensionPixelSize(R.styleable.BottomItemView_mImgTextMargin, 0);
		addView(textView, textParams);
		// The array is recycled only after its last read.
		a.recycle();
	}
}
