package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.ixvitro.activities.ActivitiesWebViewActivity;
import com.ixvitro.utils.Constant;

import java.io.File;

/**
 * 系统Intent跳转管理（浏览器、短信、电话、相册、相机、裁剪）
 */
public class IntentManager {

	/**
	 * 用系统浏览器打开网页
	 */
	public static void startWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * 用应用内网页打开
	 */
	public static void startInternalWeb(Context context, String url) {
		Intent intent = new Intent(context, ActivitiesWebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 编辑短信
	 */
	public static void sendSms(Context context, String number, String body) {
		// smsto opens an editor with the body filled in; nothing is sent until the user sends it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/**
	 * 拨打电话
	 */
	public static void startCall(Context context, String number) {
		// ACTION_CALL places the call without a dialer step and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	private static Intent photoAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	private static Intent cameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The same path the CAMERA_CODE result reads back for cropping.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Constant.CACHE_MY_AVATAR)));
		return intent;
	}

	/**
	 * 相册
	 */
	public static void startPhotoAlbum(Fragment fragment) {
		fragment.startActivityForResult(photoAlbumIntent(), Constant.RequestCode.PHOTO_ALBUM_CODE);
	}

	/**
	 * context must be an Activity; the result comes back to its onActivityResult.
	 */
	public static void startPhotoAlbum(Context context) {
		((Activity) context).startActivityForResult(photoAlbumIntent(), Constant.RequestCode.PHOTO_ALBUM_CODE);
	}

	/**
	 * 相机，照片存到 SD卡根目录下的 Constant.CACHE_MY_AVATAR
	 */
	public static void startCamera(Fragment fragment) {
		fragment.startActivityForResult(cameraIntent(), Constant.RequestCode.CAMERA_CODE);
	}

	public static void startCamera(Context context) {
		((Activity) context).startActivityForResult(cameraIntent(), Constant.RequestCode.CAMERA_CODE);
	}

	/**
	 * 裁剪图片，结果以 "data" 附加的 Bitmap 返回
	 */
	public static void startCameraCrop(Fragment fragment, Uri uri) {
		fragment.startActivityForResult(cropIntent(uri), Constant.RequestCode.CAMERA_CROP_CODE);
	}

	public static void startCameraCrop(Context context, Uri uri) {
		((Activity) context).startActivityForResult(cropIntent(uri), Constant.RequestCode.CAMERA_CROP_CODE);
	}

	private static Intent cropIntent(Uri uri) {
		// This action is not part of the public SDK; if no app handles it, starting it throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Square crop, scaled to 150 x 150 px.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// The bitmap comes back inside the result extras, which is why the output size is kept
		// small.
		intent.putExtra("return-data", true);
		return intent;
	}
}
