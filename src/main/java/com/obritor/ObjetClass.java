/*
 * Helpers for a message list and for size text: build gives list rows alternating background
 * colors, and two converters turn byte or kilobyte counts into one-decimal megabyte strings.
 */
package com.obritor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.torvira.api.bean.MessageInfo;
import com.ixvitro.views.MessageItemView;

public class ObjetClass {
	public static String COLOR_ONE = "#f0f1f1";
	public static String COLOR_TWO = "#ffffff";

	public static void build(MessageInfo messageInfo, Context c,int position,MessageItemView messageItemView) {
		// Even positions get COLOR_ONE and odd ones COLOR_TWO, before the row fills itself from
		// the message.
		if(position % 2 == 0){
			messageItemView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(COLOR_ONE)));
		}else{
			messageItemView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(COLOR_TWO)));
		}
		messageItemView.build(messageInfo,c);
	}

	// Byte 转M
	public static String changeBToM(String sizeb) {

		// Empty or null input becomes "0", giving "0.0M"; the decimal is truncated, so 1048575
		// bytes gives "0.9M".
		if (TextUtils.isEmpty(sizeb)) {
			sizeb = "0";
		}
		int sizem1 = (int) (Long.valueOf(sizeb) / 1024 / 1024);
		// The decimal is the tenths of a megabyte left over, e.g. 1572864 gives 1 and 5, so "1.5M".
		int sizem2 = (int) (Long.valueOf(sizeb) % (1024 * 1024) * 10 / (1024 * 1024));

		return new StringBuffer().append(sizem1).append(".")
				.append(String.valueOf(sizem2).charAt(0)).append("M")
				.toString();

	}

	// KB 转M
	public static String changeKbToM(String sizeKb) {
		if (TextUtils.isEmpty(sizeKb)) {
			sizeKb = "0";
		}
		// Same rule as changeBToM: 2560 gives 2 and 5, so "2.5M".
		int sizem1 = Integer.valueOf(sizeKb) / 1024;
		// Both parts parse the text as an int, so text that is not a number within int range
		// throws NumberFormatException.
		int sizem2 = Integer.valueOf(sizeKb) % 1024 * 10 / 1024;

		return new StringBuffer().append(sizem1).append(".")
				.append(String.valueOf(sizem2).charAt(0)).append("M")
				.toString();

	}

}
