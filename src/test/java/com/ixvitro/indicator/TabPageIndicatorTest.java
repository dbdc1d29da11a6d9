package com.ixvitro.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** The tabs carry the adapter's titles; a tab click turns the pager and reaches the listener. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class TabPageIndicatorTest {

	@Test
	public void tabClickMovesThePager() {
		// The Config swaps in a plain Application, so the app's own start-up does not run for this
		// widget test.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "T" + position;
			}
		});
		TabPageIndicator indicator = new TabPageIndicator(activity, null);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(indicator, new LinearLayout.LayoutParams(300, 50));
		root.addView(pager, new LinearLayout.LayoutParams(300, 300));
		activity.setContentView(root);
		// Starting on page 1 makes tab 1 selected, so the click on tab 2 is a real change.
		indicator.setViewPager(pager, 1);
		final List<Integer> selected = new ArrayList<Integer>();
		// The listener is added after setViewPager, and the list must end as [2]: exactly one
		// callback, caused by the click.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});

		// The tab views sit in the indicator's first child, one per page, in page order, titled by
		// getPageTitle.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals("T2", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(1).isSelected());
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertEquals("[2]", selected.toString());
	}
}
