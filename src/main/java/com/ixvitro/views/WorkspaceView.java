package com.ixvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的容器：每个子view占一屏，左右滑动翻屏 <br>
 * 松手时快速滑动翻到相邻一屏，否则停在超过一半的那一屏
 */
public class WorkspaceView extends ViewGroup {

	/**
	 * 翻屏的最小速度（像素/秒）
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mCurrentScreen;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	/**
	 * 最近一次触摸的动作，没有手指按下时为 ACTION_UP
	 */
	private int mTouchAction = MotionEvent.ACTION_UP;
	private OnScreenChangeListener mOnScreenChangeListener;

	public interface OnScreenChangeListener {
		void onScreenChanged(int position);
	}

	public WorkspaceView(Context context) {
		super(context);
		init(context);
	}

	public WorkspaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mOnScreenChangeListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public int getTouchAction() {
		return mTouchAction;
	}

	/**
	 * 直接跳到某一屏（无动画）
	 */
	public void setCurrentScreen(int screen) {
		mScroller.forceFinished(true);
		// The index is clamped to valid screens. With no children it comes out as 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(screen * getWidth(), 0);
		changeScreen(screen);
	}

	/**
	 * 滑动到某一屏
	 */
	public void scrollToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		// Two milliseconds per pixel, e.g. 480 px takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
		// The listener fires when the scroll starts, not when it ends.
		changeScreen(screen);
	}

	private void changeScreen(int screen) {
		// The listener fires only on a real change of screen.
		if (screen != mCurrentScreen) {
			mCurrentScreen = screen;
			if (mOnScreenChangeListener != null) {
				mOnScreenChangeListener.onScreenChanged(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Redrawing goes on until the scroller finishes.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit side by side, one view wide each, so screen i starts at i * width.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// After a size change the view is realigned to the current screen, unless a scroll is
		// still running.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// A cancelled gesture is stored as ACTION_UP, so getTouchAction() reports no finger down.
		// The action is stored before the children see the event.
		mTouchAction = action == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : action;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A press during an unfinished scroll is taken at once, so the page can be caught
			// mid-scroll.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement past the touch slop starts a drag, so taps still reach the
			// children.
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (mLastMotionX - x);
			int maxScrollX = (getChildCount() - 1) * getWidth();
			// The scroll is held between the first and the last screen.
			scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, so the previous screen is shown.
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				scrollToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				scrollToScreen(mCurrentScreen + 1);
			} else {
				// Otherwise the view snaps to the nearest screen, e.g. width 480 and scrollX 250
				// give (250 + 240) / 480 = 1.
				scrollToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The tracker is released after each gesture, and the next event obtains a new one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		// All events are consumed, so the rest of the gesture arrives here.
		return true;
	}
}
