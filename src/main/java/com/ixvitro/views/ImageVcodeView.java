package com.ixvitro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

/**
 * 图片验证码 <br>
 * 服务器 getcaptcha 返回的 value 是 base64 编码的图片，解码后交给 CallBack
 */
public class ImageVcodeView extends ImageView {

	public interface CallBack {
		/**
		 * @param bitmap 验证码图片，解码失败时为 null
		 */
		void callback(Bitmap bitmap);
	}

	public ImageVcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(String value, CallBack callBack) {
		Bitmap bitmap = null;
		try {
			// Bad base64 throws IllegalArgumentException, and bytes that are not an image make
			// decodeByteArray return null. Either way the callback gets null.
			byte[] data = Base64.decode(value, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The callback runs at once on the caller's thread and must not be null.
		callBack.callback(bitmap);
	}
}
