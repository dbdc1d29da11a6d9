/*
 * Shows the signed-in user's header (avatar, bound mobile, VIP label and a message button that
 * flags unread messages) above a tabbed pager of child fragments. Clicks on the header open the
 * login, profile, VIP or message screens, or a dialog for choosing a new avatar. A chosen album or
 * camera image comes back through onActivityResult, goes through a crop step, and the cropped
 * bitmap is shown and uploaded by setIconSuccess. onCreateView binds every view, so updateMeLayout
 * and updateMessageView must not run before it; onResume redraws the header on each return.
 */
package com.ixvitro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.User;
import com.torvira.control.RemoteImageView;
import com.ixvitro.ApplicationContext;
import com.ixvitro.activities.LoginActivity;
import com.ixvitro.activities.MessageActivity;
import com.ixvitro.activities.MyInfoActivity;
import com.ixvitro.activities.VipServiceActivity;
import com.ixvitro.adapter.MeFragmentAdapter;
import com.ixvitro.indicator.PageIndicator;
import com.ixvitro.indicator.TabPageIndicator;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.IconManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.messagecenter.RSMessageUtil;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.DialogBottomUtil;
import com.ixvitro.views.RingViewPage;
import com.ralveno.yilingFree.R;

import java.io.File;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mMeLayout;
	private RemoteImageView mImageView;

	private TextView mNumber;

	private Button mVipButton;
	private Button mMessageButton;

	private MeFragmentAdapter mAdapter;
	private RingViewPage mPager;
	private PageIndicator mIndicator;

	/**
	 * Index of the selected tab, written only by the page listener; it starts at 0, matching
	 * setViewPager(mPager, 0).
	 */
	private int position;

	public static boolean isRefresh = false;

	/**
	 * 设置头像成功，更新UI，缓存用户信息
	 */
	private void setIconSuccess(Bitmap bitmap) {
		// The rounded bitmap is shown before the upload result is known; a failed upload only
		// shows a toast and leaves the new image in place.
		mImageView.setImageBitmap(IconManager.toRoundCorner(bitmap,
				getActivity()));

		AsyncTaskManager.AsyncTaskListener listener = new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onFailListener(Object obj) {
				AppManager.makeText(getActivity(), R.string.set_fail);
			}

			@Override
			public void onSuccessListener(Object obj) {
				User user = (User) obj;
				// Copies the returned picpath into the user from UserManager.getUser(null), so the
				// next updateMeLayout loads the uploaded image instead of the old path.
				User cacheUser = UserManager.getUser(null);
				cacheUser.setPicpath(user.getPicpath());
			}
		};
		// The bitmap goes to the task as its single argument, encoded by
		// IconManager.getBase64DecodStr.
		AsyncTaskManager.getInstance().executeTask(
				AsyncTaskManager.Task.SET_USER_ICON, getActivity(), listener,
				new Object[] { IconManager.getBase64DecodStr(bitmap) });
	}

	/**
	 * 是否有新的信息
	 */
	private void updateMessageView() {
		// Any nonzero count switches to the message_count label; the number itself is not passed
		// into the text.
		int num = RSMessageUtil.getNoneReadMsgNum(getActivity());
		if (0 == num) {
			mMessageButton.setText(getString(R.string.message));
		} else {
			mMessageButton.setText(getString(R.string.message_count));
		}
	}

	public MeFragmentAdapter getMeFragmentAdapter() {
		return mAdapter;
	}

	public RingViewPage getViewPage() {
		return mPager;
	}

	public int getViewPagePosition() {
		return position;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 相册
			case Constant.RequestCode.PHOTO_ALBUM_CODE:
				if (data != null) {
					IntentManager.startCameraCrop(this, data.getData());
				}
				break;
			// 照相
			case Constant.RequestCode.CAMERA_CODE:
				// The camera case ignores data and reads the photo from a fixed file at the
				// external storage root named by Constant.CACHE_MY_AVATAR, so the capture step
				// must have written it there.
				IntentManager.startCameraCrop(
						this,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ Constant.CACHE_MY_AVATAR)));
				break;
			// 裁剪
			case Constant.RequestCode.CAMERA_CROP_CODE:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The crop result carries the bitmap in its extras under "data"; a missing
						// intent or missing extras skips the update with no message.
						Bitmap bitmap = bundle.getParcelable("data");
						setIconSuccess(bitmap);
					}
				}
				break;
			// 消息
			case Constant.RequestCode.MESSAGE_REQUEST_CODE:
				updateMessageView();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_layout: {
			// With no user nothing happens; a user whose mobile is not confirmed is sent to login,
			// otherwise to MyInfoActivity.
			User user = UserManager.getUser(getActivity());
			if (null != user) {
				boolean istrue = user.getIstruemobile();
				if (!istrue) {
					ActivityManager.showActivity(getActivity(),
							LoginActivity.class);
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), MyInfoActivity.class));
				}
			}
		}
			break;
		// 更换头像
		case R.id.image:
			// Passes this fragment so the album and camera results return to this
			// onActivityResult.
			DialogBottomUtil.setIconDialog(getActivity(), this, null);
			break;
		// vip
		case R.id.vip:
			if (null != UserManager.getUser(getActivity())) {
				// Opened with VIP_SERVICE_CODE; onActivityResult has no case for it, so its return
				// reaches the default branch.
				ActivityManager.showActivity(getActivity(),
						VipServiceActivity.class,
						Constant.RequestCode.VIP_SERVICE_CODE);
			}
			break;
		// 消息
		case R.id.message:
			Intent intent = new Intent(getActivity(), MessageActivity.class);
			// 由本Fragment发起，返回结果才会交给onActivityResult(4374)刷新未读条数
			startActivityForResult(intent, Constant.RequestCode.MESSAGE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The themed clone gives the TabPageIndicator in the layout the
		// Theme_PageIndicatorDefaults styles.
		inflater = inflater
				.cloneInContext(new ContextThemeWrapper(getActivity(),
						R.style.Theme_PageIndicatorDefaults));

		View view = inflater.inflate(R.layout.me_fram, null);

		mMeLayout = (LinearLayout) view.findViewById(R.id.me_layout);
		mImageView = (RemoteImageView) view.findViewById(R.id.image);

		mNumber = (TextView) view.findViewById(R.id.number);

		mVipButton = (Button) view.findViewById(R.id.vip);
		mMessageButton = (Button) view.findViewById(R.id.message);
		mAdapter = new MeFragmentAdapter(getActivity(),
				getChildFragmentManager());
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mPager = (RingViewPage) view.findViewById(R.id.pager);

		updateMessageView();

		mMeLayout.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		mVipButton.setOnClickListener(this);
		mMessageButton.setOnClickListener(this);

		mPager.setAdapter(mAdapter);
		// The offscreen limit equals the page count, so every tab stays created while swiping;
		// with 3 tabs, all 3 are kept.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		mIndicator.setViewPager(mPager, 0);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int selected) {
				position = selected;
				// Every tab change stops any ring that is playing.
				PlayRingManager.stop();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateMeLayout();
	}

	public void updateMeLayout() {
		// Defaults are set first so that an unbound or missing user does not keep text from an
		// earlier call.
		mVipButton.setText(R.string.no_vip);
		mNumber.setText(R.string.no_binding);

		User user = UserManager.getUser(null);
		if (null != user) {
			String picpath = user.getPicpath();
			boolean istrue = user.getIstruemobile();

			// Only a confirmed mobile shows the number, may show the VIP label, and enables the
			// avatar; otherwise the avatar is disabled so the change-avatar dialog cannot be
			// opened.
			if (istrue) {
				mNumber.setText(user.getMobile());
				if (OrderManager.isPayInterim(user)) {
					mVipButton.setText(R.string.vip);
				}
				mImageView.setEnabled(true);
				if (TextUtils.isEmpty(picpath)) {
					mImageView.setImageResource(R.drawable.invite_icon_contacts);
				} else {
					// The width 70, zoom flag and radius 50 go to setImageUrl with the
					// application's cache manager, and the contacts drawable is given as the
					// default image.
					int width = 70;
					boolean zoomable = true;
					float radius = 50.0F;
					mImageView.setImageUrl(picpath,
							R.drawable.invite_icon_contacts, width, zoomable,
							radius, ApplicationContext.getInstance()
									.getCacheManager());
				}
			} else {
				mImageView.setEnabled(false);
				mImageView.setImageResource(R.drawable.invite_icon_contacts);
			}
		} else {
			// With no user only the default avatar is set; the avatar's enabled state keeps its
			// previous value.
			mImageView.setImageResource(R.drawable.invite_icon_contacts);
		}
	}

}
