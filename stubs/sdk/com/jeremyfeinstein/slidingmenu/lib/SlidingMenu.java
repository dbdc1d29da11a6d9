package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not available from a registry): a FrameLayout that takes
 * over the activity's content and lays the menu over it on one side, leaving behindOffset pixels
 * of the content in view. showMenu shows the menu and tells the OnOpenedListener; a touch on the
 * content in view hides it again. No sliding gestures or animation.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout mMenuFrame;
	private int mMode = LEFT;
	private int mBehindOffset;
	private OnOpenedListener mOpenedListener;

	public interface OnOpenedListener {
		void onOpened();
	}

	public SlidingMenu(Activity activity) {
		super(activity);
		mMenuFrame = new FrameLayout(activity);
		mMenuFrame.setClickable(true);
		mMenuFrame.setVisibility(View.GONE);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setMode(int mode) {
		mMode = mode;
		updateMenuFrame();
	}

	/**
	 * The mode is ignored, so no drag ever opens the menu here; the library's SlidingMenu uses it
	 * to pick where a drag may open it.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		updateMenuFrame();
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View above = content.getChildAt(0);
			content.removeViewAt(0);
			addView(above, getChildCount() - 1);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		mMenuFrame.setVisibility(View.VISIBLE);
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	private void updateMenuFrame() {
		LayoutParams lp = (LayoutParams) mMenuFrame.getLayoutParams();
		lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mMenuFrame.setLayoutParams(lp);
	}

	private boolean isMenuShowing() {
		return mMenuFrame.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isMenuShowing() && (ev.getX() < mMenuFrame.getLeft() || ev.getX() >= mMenuFrame.getRight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isMenuShowing()) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mMenuFrame.setVisibility(View.GONE);
		}
		return true;
	}
}
