/*
 * Shows one contact's avatar and numbers together with its ringback tone, call ringtone and, in
 * default mode, SMS ringtone, and lets the user preview or change each one. A ContactInfo passed
 * in the "info" argument drives everything. A contact id of 0 switches the screen to
 * device-default mode: the contact block is hidden, the SMS row is shown, and rings are read
 * through RingManager's default getters. bindDataToView fills the header through getData, which
 * then calls updateRing to load the ring rows, and updateRing runs again after a ring is changed
 * in onActivityResult. Tapping a row previews its RingInfo through playRing, while its button
 * passes the limit and order checks before opening a picker whose result is written back with a
 * ring kind.
 */
package com.ixvitro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.User;
import com.ixvitro.activities.CrbtManageActivity;
import com.ixvitro.activities.ImportActivity;
import com.ixvitro.activities.LoginActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.IconManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.PlayRingManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserLimitManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.Constant;
import com.ixvitro.utils.DialogBottomUtil;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录的默认手机铃声展示 ，默认短信铃声展示 ，默认彩铃展示
 *
 * */
public class DefaultRingFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout no_ring_layout;
	private Button btn_default_login;
	private ScrollView sv_ring_layout;
	/**
	 * Static flag read only in setUserVisibleHint; when it is true, becoming visible reloads the
	 * header and ring rows.
	 */
	public static boolean isRefresh=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.default_ring_fram, container, false);
		init(mView);

		// Resets whichever row icon is current back to the play image when playback fails or
		// completes; this listener is registered after init has already installed its own.
		PlayRingManager.setPlayListener(new PlayRingManager.PlayListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onFailed() {
                if (mPlayStateView != null) {
                    mPlayStateView.setImageResource(R.drawable.set_default_btn_play);
                }
            }
            @Override
            public void onComplete() {
                if (mPlayStateView != null) {
                    mPlayStateView.setImageResource(R.drawable.set_default_btn_play);
                }
            }
        });
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the header and rings on every resume, before choosing which panel to show.
		bindDataToView();
		User user = UserManager.getUser(getActivity());
		// The ring panel is shown only for a logged-in user whose getIstruemobile flag is true;
		// otherwise the panel holding the login button takes its place.
		if (user!=null && user.getIstruemobile()) {
			sv_ring_layout.setVisibility(View.VISIBLE);
			no_ring_layout.setVisibility(View.GONE);
		}else {
			sv_ring_layout.setVisibility(View.GONE);
			no_ring_layout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Rebinds on becoming visible only when isRefresh is set and the inherited mIsCreated flag
		// is true, since bindDataToView touches views assigned in init.
		if (isVisibleToUser && isRefresh) {
			if (mIsCreated) {
				bindDataToView();
			}
		}
	}

	private LinearLayout mInfoLayout;//除收短信外，这一整块是一个layout
	private LinearLayout mCrbtLayout;
	private ImageView mCrbtPlayStateView;
	private TextView mCrbtView;
	private Button mCrbtButton;
	private LinearLayout mCallRingLayout;
	private ImageView mCallRingPlayStateView;
	private TextView mCallRingView;
	private Button mCallRingButton;
	private LinearLayout mSmsRingLayout;
	private ImageView mSmsRingPlayStateView;
	private TextView mSmsRingView;
	private Button mSmsRingButton;

	/**
	 * Ring entries behind the three rows; they start empty and are filled by updateRing (call and
	 * SMS) or replaced by the server result (ringback tone).
	 */
	private Ring.RingInfo mCrbtInfo;
	private Ring.RingInfo mCallInfo;
	private Ring.RingInfo mSmsInfo;

	private void init(View view) {
		// The arguments must hold a ContactInfo under "info"; every later method reads mInfo.
		Bundle args = getArguments();
		mInfo = (ContactInfo) args.getSerializable("info");

		mInfoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
		mIconView = (ImageView) view.findViewById(R.id.icon);
		mNumberView = (TextView) view.findViewById(R.id.number);
		mCrbtLayout = (LinearLayout) view.findViewById(R.id.crbt_layout);
		mCrbtPlayStateView = (ImageView) view.findViewById(R.id.crbt_play_state);
		mCrbtView = (TextView) view.findViewById(R.id.crbt_name);
		mCrbtButton = (Button) view.findViewById(R.id.crbt_change);
		mCallRingLayout = (LinearLayout) view.findViewById(R.id.call_ring_layout);
		mCallRingPlayStateView = (ImageView) view.findViewById(R.id.call_ring_play_state);
		mCallRingView = (TextView) view.findViewById(R.id.call_ring_name);
		mCallRingButton = (Button) view.findViewById(R.id.call_ring_change);
		mSmsRingLayout = (LinearLayout) view.findViewById(R.id.sms_ring_layout);
		mSmsRingPlayStateView = (ImageView) view.findViewById(R.id.sms_ring_play_state);
		mSmsRingView = (TextView) view.findViewById(R.id.sms_ring_name);
		mSmsRingButton = (Button) view.findViewById(R.id.sms_ring_change);
		no_ring_layout = (LinearLayout) view.findViewById(R.id.ll_no_ring_layout);
		sv_ring_layout = (ScrollView) view.findViewById(R.id.sv_ring);

		btn_default_login =(Button) view.findViewById(R.id.btn_default_login);
		
		// Placeholder icon that is not attached to any layout, so the first playRing call always
		// takes the switching branch, and the reset it writes lands on a view that is never shown.
		mPlayStateView = new ImageView(getActivity());

		mCrbtInfo = new Ring.RingInfo();
		mCallInfo = new Ring.RingInfo();
		mSmsInfo = new Ring.RingInfo();

		// Contact id 0 is the default-mode case: the contact header is hidden and the SMS row
		// shown; for a real contact only the ringtone and ringback rows remain.
		if (mInfo.getContactId() == 0) {
			mInfoLayout.setVisibility(View.GONE);
			mSmsRingLayout.setVisibility(View.VISIBLE);
		} else {
			mSmsRingLayout.setVisibility(View.GONE);
		}
		mCrbtLayout.setOnClickListener(this);
		mCrbtButton.setOnClickListener(this);
		mCallRingLayout.setOnClickListener(this);
		mCallRingButton.setOnClickListener(this);
		mSmsRingLayout.setOnClickListener(this);
		mSmsRingButton.setOnClickListener(this);
		btn_default_login.setOnClickListener(this);
		mIconView.setOnClickListener(this);
		// Resets the current row icon when playback completes.
		PlayRingManager.setPlayListener(new PlayRingManager.PlayListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onComplete() {
                mPlayStateView.setImageResource(R.drawable.set_default_btn_play);
            }
        });
	}

	@Override
	public void bindDataToView() {

		super.bindDataToView();
		getData();
	}

	private ContactInfo mInfo;

	private ImageView mIconView;
	private TextView mNumberView;

	/**
	 * Icon of the row that was last started; playRing compares against it to decide between
	 * toggling that row and switching to another.
	 */
	private ImageView mPlayStateView;
	private void getData() {
		Log.e("tag", "getdata");
		// Falls back to the bundled contacts icon when no avatar bitmap can be made.
		Bitmap bmp = ContactsManager.createBitmap(mInfo.getAvatar());
		if (bmp != null) {
			mIconView.setImageBitmap(IconManager.toRoundCorner(bmp, getActivity()));
		} else {
			mIconView.setImageResource(R.drawable.invite_icon_contacts);
		}
		
		if (!ListUtil.isEmpty(mInfo.getPhoneInfoList())) {
			// Shrinks the number text as more numbers are joined into it: 1 number gives size 20,
			// 2 give 18, 3 give 16, and 4 or more give 14.
			switch (mInfo.getPhoneInfoList().size()) {
			case 1: {
				mNumberView.setTextSize(20);
				break;
			}
			case 2: {
				mNumberView.setTextSize(18);
				break;
			}
			case 3: {
				mNumberView.setTextSize(16);
				break;
			}
			default: {
				mNumberView.setTextSize(14);
				break;
			}
			}
			mNumberView.setText(mInfo.phoneListToString());
		} else {
			// With no phone numbers, a placeholder string is shown instead.
			mNumberView.setText(R.string.number_is_null);
		}

		updateRing();
	}

	private void playRing(Ring.RingInfo info, ImageView playStateView) {
		// Tapping the same row again toggles it: a playing ring is stopped and its icon reset,
		// otherwise playback starts again. Example: tap the ringback row (switch branch, starts),
		// tap again while playing (stops), tap again (plays).
		if (mPlayStateView == playStateView) {

			if (PlayRingManager.isPlaying()) {
				PlayRingManager.stop();
				mPlayStateView.setImageResource(R.drawable.set_default_btn_play);
			} else {
				playStateView.setImageResource(R.drawable.set_default_btn_stop);
				PlayRingManager.playOnline(getActivity(), info);
			}
		} else {
			// A different row was tapped: stop current playback and reset the old row's icon, then
			// make the new row current and start its ring online.
			PlayRingManager.stop();
			mPlayStateView.setImageResource(R.drawable.set_default_btn_play);
			mPlayStateView = playStateView;
			playStateView.setImageResource(R.drawable.set_default_btn_stop);
			PlayRingManager.playOnline(getActivity(), info);
		}

	}

	private void setIconSuccess(Bitmap bmp) {
		// The rounded avatar is shown before the app tries to store it in the contact, so the
		// image changes even if that write fails.
		mIconView.setImageBitmap(IconManager.toRoundCorner(bmp, getActivity()));

		if (ContactsManager.setContactIcon(getActivity(), bmp, mInfo.getContactId())) {
			AppManager.makeText(getActivity(), R.string.set_success);
		} else {
			AppManager.makeText(getActivity(), R.string.set_fail);
		}
		// RESULT_OK is set on the host activity whether or not the contact write succeeded.
		getActivity().setResult(Activity.RESULT_OK);
	}

	/**
	 * 动态展示是否设置铃声
	 * 
	 */
	private void updateRing() {

		Log.e("tag","updateRing");
		// A loading text shows in the ringback row until the async CRBT_LIST request answers.
		mCrbtView.setText(getString(R.string.friend_crbt_getting));
		// Only the first phone number is queried; the value stays an empty string when the contact
		// has none.
		String phoneNumber = "";
		if (!ListUtil.isEmpty(mInfo.getPhoneInfoList())) {
			phoneNumber = mInfo.getPhoneInfoList().get(0).getPhoneNumber();
		}
		AsyncTaskManager.getInstance().executeTask(AsyncTaskManager.Task.CRBT_LIST, getActivity(), new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(Object obj) {

				Ring ring = (Ring) obj;
				List<Ring.RingInfo> list = ring.getRingInfoList();
				if (!ListUtil.isEmpty(list)) {
					boolean hasFriendCrbt = false;
					// Default mode picks the first entry whose caller is "0", while a contact
					// takes the first entry as its own tone. If default mode finds no match, the
					// system default label is shown.
					if (mInfo.getContactId() == 0) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getCaller().equals("0")) {
								mCrbtInfo = list.get(i);
								hasFriendCrbt = true;
								break;
							}
						}
					}else {
						mCrbtInfo = list.get(0);
						hasFriendCrbt = true;
					}

					if (hasFriendCrbt) {//会返回若已订制个性化彩铃
						mCrbtView.setText(mCrbtInfo.getTrack());
					} else {//若未订制返回的是系统默认
						mCrbtView.setText(getString(R.string.default_system_crbt));
					}

				} else {
					// An empty or null list also shows the system default label.
					mCrbtView.setText(getString(R.string.default_system_crbt));
				}
			}

			@Override
			public void onFailListener(Object obj) {

			}

		}, new Object[] { true, phoneNumber });

		String callRingName = "";
		String callRingPlayUrl = "";
		// Default mode reads the device's default ringtone name and path. A contact reads its own
		// ringtone title and URI, and each stays empty when its lookup returns null.
		if (mInfo.getContactId() == 0) {
			callRingName = RingManager.getDefaultRingName(getActivity());
			callRingPlayUrl = RingManager.getDefaultRingPath(getActivity());
		} else {
			Ringtone ringName = ContactsManager.getContactRingtone(getActivity(), mInfo.getContactId());
			Uri playUrl = ContactsManager.getContactRingUri(getActivity(), mInfo.getContactId());
			if (playUrl != null) {
				callRingPlayUrl = playUrl.toString();
			}
			if (ringName != null) {
				callRingName = ringName.getTitle(getActivity());
			}
		}
		
		// An empty name falls back to the system default label, while the play URL may stay empty.
		if (TextUtils.isEmpty(callRingName)) {
			callRingName = getString(R.string.default_system_call_ring);
		}
		mCallInfo.setTrack(callRingName);
		mCallInfo.setPlayurl(callRingPlayUrl);
		mCallRingView.setText(callRingName);
		
		// The SMS row exists only in default mode, so its info is filled only then.
		if (mInfo.getContactId() == 0) {
			String smsRingName = RingManager.getDefaultSmsRingName(getActivity());
			String smsRingPlayUrl = RingManager.getDefaultSmsRingPath(getActivity());
			if (TextUtils.isEmpty(smsRingName)) {
				smsRingName = getString(R.string.default_system_sms_ring);
			}
			mSmsRingView.setText(smsRingName);
			mSmsInfo.setTrack(smsRingName);
			mSmsInfo.setPlayurl(smsRingPlayUrl);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Ring.RingInfo info = null;
		switch (requestCode) {
		case Constant.RequestCode.CAMERA_CODE:
			// The camera photo goes to the cached avatar file in external storage, so cropping
			// starts on that file rather than on the returned intent.
			IntentManager.startCameraCrop(this, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + Constant.CACHE_MY_AVATAR)));
			return;
		case Constant.RequestCode.PHOTO_ALBUM_CODE:
			// The album result carries the chosen image URI, which goes to the same crop step.
			IntentManager.startCameraCrop(this, data.getData());
			return;
		case Constant.RequestCode.CAMERA_CROP_CODE:
			// The crop step returns the bitmap in its extras under "data"; if there is no bundle,
			// the avatar is not updated.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				setIconSuccess(photo);
			}
			return;
		default:
			// Every other request is a ring picker that returns the chosen RingInfo under "info".
			info = (Ring.RingInfo) data.getSerializableExtra("info");
			Log.e("tag","getTrack="+info.getTrack());
			Log.e("tag","getCallerName="+info.getCallerName());
			break;
		}

		// Maps the picker's request code to a ring kind: a ringback change gives 4, a call ring 2
		// and an SMS ring 3; any other code keeps 0.
		int ringKind = 0;
		switch (requestCode) {
		case Constant.RequestCode.CHANGE_CRBT_CODE:
			ringKind = 4;
			break;
		case Constant.RequestCode.CHANGE_CALL_RING_CODE:
			ringKind = 2;
			break;
		case Constant.RequestCode.CHANGE_SMS_RING_CODE:
			ringKind = 3;
			break;
		}
		info.setRingKind(ringKind);
		// Default mode applies the ring as the device default; a contact gets it through a
		// one-element contact list.
		if (mInfo.getContactId() == 0) {
			Log.e("tag","affirmContactRing");
			RingManager.affirmDefaultRing(getActivity(), info, false);
		} else {
			List<ContactInfo> list = new ArrayList<ContactInfo>();
			list.add(mInfo);
			RingManager.affirmContactRing(getActivity(), info, list, false, false);
		}
		Log.e("tag","setSetRingListener");
		// One-shot listener: on success it reloads the rows with updateRing, and in both outcomes
		// it unregisters itself.
		RingManager.setSetRingListener(new RingManager.SetRingListener() {

			@Override
			public void onSuccessListener() {
				Log.e("tag","onSuccessListener");
				updateRing();
				RingManager.setSetRingListener(null);
			}

			@Override
			public void onFailListener() {
				Log.e("tag","onFailListener");
				RingManager.setSetRingListener(null);
			}
		});
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.icon: {
			DialogBottomUtil.setIconDialog(getActivity(), this, mInfo);
			break;
		}
		case R.id.crbt_layout:
			playRing(mCrbtInfo, mCrbtPlayStateView);
			break;
		case R.id.crbt_change:
			// Each change button runs UserLimitManager.limit and OrderManager.check with its own
			// numeric codes, and opens the picker only in onFinish. The request code passed there
			// selects the ring kind in onActivityResult.
			UserLimitManager.limit(getActivity(), 9);
			OrderManager.check(getActivity(), 7, new OrderManager.OrderCheckListener() {

				@Override
				public void onFinish() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), CrbtManageActivity.class);
					// The ringback picker is CrbtManageActivity with type 1.
					intent.putExtra("type", 1);
					ActivityManager.showActivity(getActivity(), intent, Constant.RequestCode.CHANGE_CRBT_CODE);
				}
			});
			break;
		case R.id.call_ring_layout:
			playRing(mCallInfo, mCallRingPlayStateView);
			break;
		case R.id.sms_ring_layout:
			playRing(mSmsInfo, mSmsRingPlayStateView);
			break;

		case R.id.call_ring_change:
			UserLimitManager.limit(getActivity(), 8);
			OrderManager.check(getActivity(), 5, new OrderManager.OrderCheckListener() {

				@Override
				public void onFinish() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ImportActivity.class);
					// The call and SMS pickers are the same ImportActivity with type 2; only the
					// request code tells their results apart.
					intent.putExtra("type", 2);
					ActivityManager.showActivity(getActivity(), intent, Constant.RequestCode.CHANGE_CALL_RING_CODE);
				}
			});
			break;
		case R.id.sms_ring_change:
			UserLimitManager.limit(getActivity(), 10);
			OrderManager.check(getActivity(), 6, new OrderManager.OrderCheckListener() {

				@Override
				public void onFinish() {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ImportActivity.class);
					intent.putExtra("type", 2);
					ActivityManager.showActivity(getActivity(), intent, Constant.RequestCode.CHANGE_SMS_RING_CODE);
				}
			});
			break;
		case R.id.btn_default_login:
			// Opens the login screen from the panel shown when the ring panel is hidden.
			getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
			break;
		}

	}

}
