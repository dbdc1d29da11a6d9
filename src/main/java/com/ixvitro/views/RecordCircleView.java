/*
 * Draws a circular record button: a record bitmap when idle, and while recording a stop bitmap
 * with a volume bitmap drawn over it inside a sector clipped by getSectorClip using the inherited
 * endArc. The view is sized to the record bitmap. setRecord and setArcAngle both request a redraw
 * through postInvalidate, so either can be called off the UI thread.
 */
package com.ixvitro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ralveno.yilingFree.R;

/**
 * 
 * 录音的圆圈控件 <br>
 */
public class RecordCircleView extends DrawCircleView {

	public RecordCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepareBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.diy_btn_record);
		progressBgBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.diy_btn_stop);
		progressBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.diy_btn_record_volume);
		isRecord = false;
	}

	private boolean isRecord;
	private Bitmap prepareBit;
	private Bitmap progressBgBit;
	private Bitmap progressBit;

	/**
	 * isRecord 的Getter方法
	 * 
	 * @return isRecord
	 */
	public boolean isRecord() {
		return isRecord;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If any bitmap failed to decode, nothing is painted beyond the parent's drawing.
		if (prepareBit == null || progressBgBit == null || progressBit == null)
			return;
		if (isRecord) {
			canvas.drawBitmap(progressBgBit, getWidth() / 2 - progressBgBit.getWidth() / 2, getHeight() / 2 - progressBgBit.getHeight() / 2, new Paint());
			canvas.save();
			// save and restore bracket the sector clip so it affects only the volume bitmap; the
			// sector is centered in the view, with a radius of half the width and angles 90 +
			// endArc and 90.
			getSectorClip(canvas, getWidth() / 2, getHeight() / 2, getWidth() / 2, 90 + (endArc), 90);
			// The volume bitmap is placed using the stop bitmap's size, so it lines up with the
			// background only when both share dimensions.
			canvas.drawBitmap(progressBit, getWidth() / 2 - progressBgBit.getWidth() / 2, getHeight() / 2 - progressBgBit.getHeight() / 2, new Paint());
			canvas.restore();
		} else {
			canvas.drawBitmap(prepareBit, getWidth() / 2 - prepareBit.getWidth() / 2, getHeight() / 2 - prepareBit.getHeight() / 2, new Paint());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes the record bitmap's size, so prepareBit must
		// be non-null here.
		setMeasuredDimension(prepareBit.getWidth(), prepareBit.getHeight());
	}

	@Override
	public void setArcAngle(int arcAngle) {
		super.setArcAngle(arcAngle);
		postInvalidate();
	}

	/**
	 * 
	 * 设置是否处于录音状态 <br>
	 */
	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
		postInvalidate();
	}
}
