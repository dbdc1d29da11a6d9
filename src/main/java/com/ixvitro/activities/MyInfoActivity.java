package com.ixvitro.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvira.api.bean.User;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.IconManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.DialogBottomUtil;
import com.ralveno.yilingFree.R;

import java.io.File;

/**
 * 个人信息：头像（点击更换，set_userinfo上传）和认证号码
 */
public class MyInfoActivity extends BaseActivity {

	private RemoteImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		onBack();
		setTitle(getString(R.string.user_information));
		mImageView = (RemoteImageView) findViewById(R.id.my_image);
		TextView numberView = (TextView) findViewById(R.id.my_number);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogBottomUtil.setIconDialog(mContext, null);
			}
		});
		// Placeholder first, so something shows when there is no user or no picture path.
		mImageView.setImageResource(R.drawable.invite_icon_contacts);
		User user = UserManager.getUser(this);
		if (user != null) {
			numberView.setText(user.getMobile());
			if (!TextUtils.isEmpty(user.getPicpath())) {
				mImageView.setImageUrl(user.getPicpath(), R.drawable.invite_icon_contacts, 70, true, 50.0F,
						ApplicationContext.getInstance().getCacheManager());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pick, capture or crop results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case Constant.RequestCode.PHOTO_ALBUM_CODE:
			if (data != null) {
				// The album returns the chosen image as a content Uri in data; without data there
				// is nothing to crop.
				IntentManager.startCameraCrop(this, data.getData());
			}
			break;
		case Constant.RequestCode.CAMERA_CODE:
			// With EXTRA_OUTPUT the camera writes to this file and data may be null, so the crop
			// reads the same path cameraIntent gave it.
			IntentManager.startCameraCrop(this, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Constant.CACHE_MY_AVATAR)));
			break;
		case Constant.RequestCode.CAMERA_CROP_CODE:
			if (data != null && data.getExtras() != null) {
				// The bitmap arrives in the "data" extra because cropIntent sets return-data.
				Bitmap bitmap = data.getExtras().getParcelable("data");
				if (bitmap != null) {
					setIcon(bitmap);
				}
			}
			break;
		default:
			break;
		}
	}

	private void setIcon(Bitmap bitmap) {
		// The rounded preview is shown before the upload and is not reverted if the upload fails.
		mImageView.setImageBitmap(IconManager.toRoundCorner(bitmap, this));
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.SET_USER_ICON, this, new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(Object obj) {
				// Keeps the cached user's picture path in step with the one the server returned.
				UserManager.getUser(null).setPicpath(((User) obj).getPicpath());
			}

			@Override
			public void onFailListener(Object obj) {
				AppManager.makeText(mContext, R.string.set_fail);
			}
		}, new Object[] { IconManager.getBase64DecodStr(bitmap) });
	}
}
