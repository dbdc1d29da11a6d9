package com.torvira.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** The signed query of every server request. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class GenApiHashUrlTest {

	@Test
	public void queryIsSortedIgnoringCaseEncodedAndSignedLast() throws Exception {
		GetApiImpl.key = "secret";
		// usercode null is left out, empty phone adds no mobile, a param without '=' is ignored
		String url = new GenApiHashUrl().GetEncodeUrl(7, "src1", null, "u9", "",
				new String[] { "Zeta=a b", "beta=中", "noequals" });

		// The timespan comes from the clock, so it is read back from the url rather than fixed.
		Matcher m = Pattern.compile("timespan=(\\d+)").matcher(url);
		assertTrue(url, m.find());
		String t = m.group(1);
		// The hash runs over the raw, unencoded values in the sorted key order, with the key
		// appended last.
		String hash = GenApiPath.toMd5(("7" + "中" + "src1" + t + "u9" + "a b" + "secret").getBytes());
		assertEquals("appid=7&beta=%E4%B8%AD&src=src1&timespan=" + t + "&uid=u9&Zeta=a+b&hash=" + hash, url);
	}
}
