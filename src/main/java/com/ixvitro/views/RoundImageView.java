package com.ixvitro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralveno.yilingFree.R;

/**
 * 圆形或圆角的图片 <br>
 * 属性 type：circle(0) 圆形，round(1) 圆角；borderRadius：圆角半径
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int mType;
	private int mBorderRadius;
	private Path mPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) (10 * context.getResources().getDisplayMetrics().density));
		// Without a type attribute the corners are rounded.
		mType = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw, so it follows size changes.
		mPath.reset();
		if (mType == TYPE_CIRCLE) {
			// The diameter is the shorter side, centred, so a non-square view is cut to its
			// middle.
			mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
					Path.Direction.CW);
		} else {
			mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mBorderRadius, mBorderRadius,
					Path.Direction.CW);
		}
		// save/restore keeps the clip from reaching anything drawn after the image.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
