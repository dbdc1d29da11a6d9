package com.ixvitro.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** The chosen-contacts strip: chips share a line while they fit; in fill mode the last one ends at the strip's edge. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiHorizontalLayoutTest {

	@Test
	public void chipsShareALineFromTheFirstMeasureAndFillEndsAtTheStripsEdge() {
		Context context = RuntimeEnvironment.getApplication();
		MultiHorizontalLayout strip = new MultiHorizontalLayout(context, null);
		for (int i = 0; i < 2; i++) {
			strip.addView(new View(context), new LinearLayout.LayoutParams(100, 50));
		}
		// not laid out yet: the width comes from the measure spec
		strip.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(50, strip.getMeasuredHeight());

		// placed 40px into its parent
		strip.setFill(true);
		strip.layout(40, 0, 340, 50);
		assertEquals(300, strip.getChildAt(1).getRight());
	}
}
