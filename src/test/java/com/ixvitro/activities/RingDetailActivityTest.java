package com.ixvitro.activities;

import android.content.Intent;
import android.widget.TextView;

import com.ixvitro.views.listviews.RingListView;
import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.JobRun;
import com.ralveno.yilingFree.R;
import com.torvira.api.bean.Part;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A part id the replacement server does not know leaves the ring list without an adapter list, and
 * the title's back button finishes the screen.
 */
@RunWith(AppTestRunner.class)
public class RingDetailActivityTest {

	@Test
	public void partTheServerDoesNotKnowLeavesTheListEmptyAndTheTitleBackCloses() throws Exception {
		JobRun.server();
		Part.PartInfo info = new Part.PartInfo();
		info.setPid("999");
		info.setName("没有的分类");
		// Synopsis is an inner class, so it is created through the info instance.
		Part.PartInfo.Synopsis synopsis = info.new Synopsis();
		synopsis.setSType("1");
		info.setSynopsis(synopsis);
		RingDetailActivity activity = Robolectric.buildActivity(RingDetailActivity.class,
				new Intent().putExtra("info", info)).setup().get();
		JobRun.run(1500);
		assertEquals("没有的分类", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		// Null, not an empty list: nothing is set when the server has no rings for the part.
		assertNull(((RingListView) activity.findViewById(R.id.listview)).getAdapterList());

		activity.findViewById(R.id.title_left).performClick();
		assertTrue(activity.isFinishing());
	}
}
