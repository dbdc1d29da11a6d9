package com.ixvitro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** Contacts are grouped and sorted by the first letter of this full pinyin. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class PinyinsUtilTest {

	@Test
	public void hanziBecomeToneLessPinyinOthersStay() {
		assertEquals("zhangsan", PinyinsUtil.getFullPinYin("张三"));
		// Letters other than hanzi keep their case, and spaces and digits stay. The ü of 吕 comes
		// out as v.
		assertEquals("lvBob 1", PinyinsUtil.getFullPinYin("吕Bob 1"));
		assertEquals("", PinyinsUtil.getFullPinYin(""));
	}
}
