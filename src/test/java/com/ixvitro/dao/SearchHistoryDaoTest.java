package com.ixvitro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** Search history: newest first, no duplicates, at most 15 keywords. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryDaoTest {

	@Test
	public void keepsNewestFirstWithoutDuplicatesUpToFifteen() {
		SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
		// With nothing stored, getAll gives null rather than an empty list.
		assertNull(dao.getAll());

		dao.insert("a");
		dao.insert("b");
		// Inserting an existing keyword moves it to the front instead of adding a second copy.
		dao.insert("a");
		assertEquals(Arrays.asList("a", "b"), dao.getAll());

		// 2 kept plus 14 new makes 16, one over the limit of 15, so the oldest entry is dropped.
		for (int i = 0; i < 14; i++) {
			dao.insert("k" + i);
		}
		List<String> all = dao.getAll();
		assertEquals(15, all.size());
		assertEquals("k13", all.get(0));
		assertEquals("a", all.get(14)); // "b", the oldest, was dropped

		// remove clears every keyword, so getAll returns null again.
		dao.remove();
		assertNull(dao.getAll());
	}
}
