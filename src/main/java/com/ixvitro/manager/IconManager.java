package com.ixvitro.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.torvira.comm.BaseCommon;

import java.io.ByteArrayOutputStream;

/**
 * 头像图片处理
 */
public class IconManager {

	/** 圆角半径(dp) */
	private static final float ROUND_DP = 8;

	/**
	 * 把图片处理成圆角
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, Context context) {
		// The radius is in dp, converted to pixels with the screen density.
		return ((BitmapDrawable) BaseCommon.INSTANCE.getRoundCornerBitmap(bitmap,
				ROUND_DP * context.getResources().getDisplayMetrics().density)).getBitmap();
	}

	/**
	 * 图片转成JPG后的Base64字符串（上传头像用）
	 */
	public static String getBase64DecodStr(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100; JPEG keeps no alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP keeps the string on one line, with no line breaks inside it.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
