package com.ixvitro.utils;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static helpers that format epoch milliseconds with Android's DateFormat in the device's default
 * time zone.
 */
public class DateUtil {

	public static String formatDate(Date date) {

		return (String) DateFormat.format(
				"yyyy-MM-dd HH:mm:ss", date);
	}

	/**
	 * The string must hold epoch milliseconds; the "MMdd" text becomes a number, so 5 March gives
	 * "0305" and then 305.
	 */
	public static long formatDateMMdd(String date) {

		return Long.parseLong((String) DateFormat.format(
				"MMdd", Long.parseLong(date)));
	}

	public static long formatDateMMdd(long date) {

		return Long.parseLong((String) DateFormat.format(
				"MMdd", date));
	}

	public static String formatMinute(long date) {

		return (String) DateFormat.format("mm:ss", date);
	}

	public static String formatSecond(long date) {

		return (String) DateFormat.format("ss", date);
	}

	public static String formatDateyyMMdd(long date) {

		// Example output: 2024年03月05号.
		return (String) DateFormat.format("yyyy年MM月dd号",
				date);
	}

	/**
	 * Returns the current moment plus one calendar day in milliseconds, not the start of tomorrow.
	 */
	public static long getTomorrowDate() {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		return date.getTime();
	}
}
