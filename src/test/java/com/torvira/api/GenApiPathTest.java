package com.torvira.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** The MD5 that signs the noticeOther request: lowercase hex, two digits a byte. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class GenApiPathTest {

	@Test
	public void toMd5GivesLowercaseHexOfTheBytes() throws Exception {
		// Reference MD5 digests of "abc" and of empty input.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", GenApiPath.toMd5("abc".getBytes("utf-8")));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", GenApiPath.toMd5(new byte[0]));
		// 0 and 10 keep their leading zero, and -1 gives ff with no sign extension.
		assertEquals("00ff0a", GenApiPath.toHexString(new byte[] { 0, -1, 10 }, ""));
	}
}
