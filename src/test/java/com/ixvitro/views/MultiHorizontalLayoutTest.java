package com.ixvitro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ixvitro.bean.ContactInfo;
import com.ralveno.yilingFree.AppTestRunner;

/** The chosen-contacts strip: chips share a line while they fit, in fill mode the last one ends at the strip's edge, and each contact has its own chip. */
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

	@Test
	public void removingAContactTakesItsOwnChipWhenTwoShareAName() {
		Context context = RuntimeEnvironment.getApplication();
		MultiHorizontalLayout strip = new MultiHorizontalLayout(context, null);
		ContactInfo first = new ContactInfo();
		first.setName("张三");
		ContactInfo second = new ContactInfo();
		second.setName("张三");
		strip.addView(first);
		strip.addView(second);
		strip.removeView(second);
		// the clear button and the first contact's chip, whose delete button still removes it
		assertEquals(2, strip.getChildCount());
		ViewGroup chip = (ViewGroup) ((ViewGroup) strip.getChildAt(1)).getChildAt(0);
		assertSame(first, chip.getChildAt(1).getTag());
	}
}
