package com.ixvitro.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** Search tags wrap onto the next line; surplus width is shared on full enough lines. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class FlowLayoutTest {

	/**
	 * Exactly 300 px wide with unbounded height, so the measured height is the layout's own.
	 */
	private static void layout(FlowLayout flow) {
		flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 300, flow.getMeasuredHeight());
	}

	@Test
	public void childrenThatDoNotFitGoToTheNextLine() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 3; i++) {
			View tag = new View(RuntimeEnvironment.getApplication());
			tag.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
			flow.addView(tag);
		}
		// spacing is 10dp (10px at mdpi): 100+10+100 fits in 300, a third 100 does not
		layout(flow);
		assertEquals(110, flow.getChildAt(1).getLeft());
		assertEquals(0, flow.getChildAt(2).getLeft());
		// Second line top is row height 50 plus spacing 10, giving 60. Total height is 60 + 50 =
		// 110.
		assertEquals(60, flow.getChildAt(2).getTop());
		assertEquals(110, flow.getMeasuredHeight());

		// the 90px left on the first line goes to its two children; the last line has too few
		flow.setUsesSurplusSpacing(true);
		flow.setMinUsesSurplusSpacingCount(2);
		layout(flow);
		// Surplus on the first line is 300 − 210 = 90, so 45 each: 145 wide. The second child
		// starts at 145 + 10 = 155.
		assertEquals(145, flow.getChildAt(0).getWidth());
		assertEquals(155, flow.getChildAt(1).getLeft());
		// The last line has one child, below the minimum of 2, so it keeps its 100 px.
		assertEquals(100, flow.getChildAt(2).getWidth());
	}
}
