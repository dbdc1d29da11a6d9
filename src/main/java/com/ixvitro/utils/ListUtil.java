package com.ixvitro.utils;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtil {

	/**
	 * 列表为null或没有元素时返回true
	 */
	public static boolean isEmpty(List<?> list) {
		// Null is checked first, so size() is never called on null.
		return list == null || list.size() == 0;
	}
}
