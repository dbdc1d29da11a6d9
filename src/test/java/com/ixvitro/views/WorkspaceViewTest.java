package com.ixvitro.views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** A drag past half a screen, or a quick fling, turns the page; a short slow drag does not. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class WorkspaceViewTest {

	/**
	 * Down, one move and up, spanning millis. Its length sets the speed: 20 px in 1000 ms is slow,
	 * while 40 px in 20 ms is 2000 px/s.
	 */
	private static void drag(WorkspaceView view, float fromX, float toX, long millis) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		assertEquals(MotionEvent.ACTION_DOWN, view.getTouchAction());
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_MOVE, toX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, toX, 50, 0));
		// Setting the same screen again ends the snap at once, so the scroll position read next is
		// final.
		view.setCurrentScreen(view.getCurrentScreen()); // end the snap animation
	}

	@Test
	public void screenChangesByDragDistanceOrFling() {
		WorkspaceView view = new WorkspaceView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			view.addView(new View(RuntimeEnvironment.getApplication()));
		}
		// Each screen is 100 px wide, so half a screen is 50 px.
		view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		final List<Integer> changes = new ArrayList<Integer>();
		view.setOnScreenChangeListener(new WorkspaceView.OnScreenChangeListener() {
			@Override
			public void onScreenChanged(int position) {
				changes.add(position);
			}
		});

		drag(view, 80, 60, 1000); // 20px slowly: stays
		assertEquals(0, view.getCurrentScreen());
		drag(view, 80, 20, 1000); // 60px slowly: past half
		assertEquals(1, view.getCurrentScreen());
		// Screen 1 begins one screen width, 100 px, to the right.
		assertEquals(100, view.getScrollX());
		drag(view, 20, 60, 20); // 40px back quickly: fling to the previous screen
		assertEquals(0, view.getCurrentScreen());
		assertEquals(MotionEvent.ACTION_UP, view.getTouchAction());
		// Only real changes are reported. The first drag stayed on screen 0 and added nothing.
		assertEquals("[1, 0]", changes.toString());
	}
}
