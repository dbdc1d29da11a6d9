package com.ixvitro.diy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 波形上可拖动的开始/结束标记 <br>
 * 触摸位置按屏幕坐标报告，标记本身随拖动移动也不影响
 */
public class MarkerView extends ImageView {

	public interface MarkerListener {
		void markerTouchStart(MarkerView marker, float pos);

		void markerTouchMove(MarkerView marker, float pos);

		void markerTouchEnd(MarkerView marker);

		void markerFocus(MarkerView marker);

		void markerKeyUp();
	}

	private MarkerListener mListener;

	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(MarkerListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// mListener must be set before any touch or key event; only onFocusChanged checks it
			// for null.
			mListener.markerTouchStart(this, event.getRawX());
			break;
		case MotionEvent.ACTION_MOVE:
			mListener.markerTouchMove(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			mListener.markerTouchEnd(this);
			break;
		}
		// Every event is consumed, so after DOWN the marker receives the whole gesture.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus && mListener != null) {
			mListener.markerFocus(this);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mListener.markerKeyUp();
		return super.onKeyUp(keyCode, event);
	}
}
