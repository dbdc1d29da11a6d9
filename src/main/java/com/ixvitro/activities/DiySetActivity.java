/*
 * Names a DIY ring work, then uploads and shares it, sets it as a call, SMS or CRBT ring, or picks
 * contacts for it. Each action first passes checkName, which rejects an empty or unchanged name
 * and writes the new name into mInfo. The CRBT actions also run a user limit and an order check,
 * upload the file once if it has not been uploaded yet, and continue only after the upload
 * succeeds. mIsUpload records a successful upload; if the screen is destroyed without one, addDiy
 * saves the work locally, renaming it when the name changed.
 */
package com.ixvitro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.torvira.api.bean.Ring;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.RingManager;
import com.ixvitro.manager.UserLimitManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.FileUtil;
import com.ralveno.yilingFree.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DiySetActivity extends BaseActivity {

	private EditText mEditText;

	/**
	 * Set to true only by a successful upload callback; it skips a second upload and the local
	 * save in onDestroy.
	 */
	private boolean mIsUpload;

	/**
	 * The track name at open time, used both to detect a rename and to refuse an unchanged name.
	 */
	private String mOldName;

	private Ring.RingInfo mInfo;

	/**
	 * rename is true only when the field is non-empty and differs from mOldName, e.g. "song"
	 * edited to "song2"; an empty field leaves the track as it was.
	 */
	private void addDiy() {
		boolean rename = false;
		if (!TextUtils.isEmpty(mEditText.getText().toString())) {
			if (!mOldName.equals(mEditText.getText().toString())) {
				mInfo.setTrack(mEditText.getText().toString());
				// 重命名
				rename = true;
			}
		}
		RingManager.addDiy(mContext, mInfo, rename);
	}

	private boolean checkName() {
		String name = mEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			AppManager.makeText(mContext, R.string.works_is_not_null);
			return false;
		} else if (name.equals(mOldName)) {
			AppManager.makeText(mContext, R.string.input_sense_name);
			return false;
		} else {
			mInfo.setTrack(name);
			return true;
		}
	}

	/**
	 * Must run after setContentView, because it looks up the edit field and fills it from the
	 * "info" extra's track.
	 */
	private void init() {
		mInfo = (Ring.RingInfo) getIntent().getSerializableExtra("info");
		onBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinish();
			}
		});
		setTitle(getString(R.string.set_and_share));
		mEditText = (EditText) findViewById(R.id.edit);
		mEditText.setText(mInfo.getTrack());
		mOldName = mInfo.getTrack();
		mEditText.addTextChangedListener(new FileNamehWather(mEditText));
		mIsUpload = false;
	}

	/**
	 * 将Diy源文件移动到作品所在目录
	 */
	private void moveToDiy() {
		// E.g. playurl "/sd/diy/a.amr" gives suffix ".amr" and target
		// "/sd/diy/<track>_source.amr"; playurl is updated only if the rename succeeds.
		String suffix = mInfo.getPlayurl().substring(mInfo.getPlayurl().lastIndexOf("."));
		File source = new File(mInfo.getDiySourcePath());
		String dir = new File(mInfo.getPlayurl()).getParent();
		String lastPath = dir + "/" + mInfo.getTrack() + "_source" + suffix;
		File newFile = new File(lastPath);
		if (source.renameTo(newFile)) {
			mInfo.setPlayurl(lastPath);
		}
	}

	/**
	 * 选择联系人
	 */
	private void onSelectCrbtContact() {
		ActivityManager.showContactActivity(mContext, mInfo, 0);
	}

	/**
	 * 设置振铃
	 */
	private void onSetCrbt() {
		DialogUtil.affirmDefaultRingDialog(mContext, mInfo, false);
	}

	/**
	 * 过滤特殊字符用
	 * 
	 * @return 去掉了特殊字符的String
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// The character class matches / \ < > * ? | and the double quote; e.g. " a/b? " becomes
		// "ab" after removal and trim.
		String regEx = "[/\\\\<>*?|\"]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity triggers a local save, whatever its request or result code.
		addDiy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_set_fram);
		init();
		// Set up front so the caller gets RESULT_FIRST_USER however the screen closes.
		setResult(Activity.RESULT_FIRST_USER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!mIsUpload) {
			addDiy();
		}
	}

	public void onFinish() {
		setResult(Activity.RESULT_FIRST_USER);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the first back press is handled; repeats from a held key fall through to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onFinish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	/**
	 * 上传并分享
	 */
	public void onPublished(View view) {
		if (checkName()) {
			// Uploads with type 1, where the CRBT paths pass 0; the listener is registered after
			// the upload thread is started.
			FileUtil.uploadFileThread(mContext, mInfo, 1, mInfo.getPlayurl());
			FileUtil.setUploadListener(new FileUtil.UploadListener() {
				@Override
				public void onComplete(boolean success) {
					super.onComplete(success);
					if (success) {
						mIsUpload = true;
					}
				}
			});
		}
	}

	class FileNamehWather implements TextWatcher {

		private EditText editText;

		public FileNamehWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = editText.getText().toString();
			String Msg = DiySetActivity.stringFilter(str.toString());
			// The filtered text is written back only when it differs, so the re-entrant call
			// caused by setText finds nothing to change and stops.
			if (!str.equals(Msg)) {
				editText.setText(Msg);
				editText.setSelection(Msg.length());
			}
		}
	}

	/**
	 * 选择联系人
	 */
	public void onSelectCallContact(View view) {
		if (checkName()) {
			// Ring kinds here follow the handlers: 2 for call, 3 for SMS, 4 for CRBT.
			mInfo.setRingKind(2);
			ActivityManager.showContactActivity(mContext, mInfo, 0);
		}
	}

	public void onSelectCrbtContact(View view) {
		if (checkName()) {
			mInfo.setRingKind(4);
			UserLimitManager.limit(mContext, 9);
			// After the order check finishes, contacts are chosen at once if the work is already
			// uploaded; otherwise only after an upload that succeeds.
			OrderManager.check(mContext, 7, mInfo,
					new OrderManager.OrderCheckListener() {
						@Override
						public void onFinish() {
							if (mIsUpload) {
								onSelectCrbtContact();
							} else {
								FileUtil.uploadFileThread(mContext, mInfo, 0, mInfo.getPlayurl());
								FileUtil.setUploadListener(new FileUtil.UploadListener() {
									@Override
									public void onComplete(boolean success) {
										super.onComplete(success);
										if (success) {
											mIsUpload = true;
											onSelectCrbtContact();
										}
									}
								});
							}
						}
					});
		}
	}

	public void onSetCall(View view) {
		if (checkName()) {
			mInfo.setRingKind(2);
			DialogUtil.affirmDefaultRingDialog(mContext, mInfo, false);
		}
	}

	public void onSetCrbt(View view) {
		if (checkName()) {
			// Takes the last four characters of playurl, so playurl must be at least four long; a
			// ".mp3" ending in any case is refused with a toast.
			String testname = mInfo.getPlayurl().substring(mInfo.getPlayurl().length() - 4);
			if (testname.equalsIgnoreCase(".mp3")) {
				AppManager.makeText(mContext, "这首歌曲格式不正确，换一首吧！");
			} else {
				mInfo.setRingKind(4);
				UserLimitManager.limit(mContext, 9);
				OrderManager.check(mContext, 7, mInfo, new OrderManager.OrderCheckListener() {
					@Override
					public void onFinish() {
						if (mIsUpload) {
							onSetCrbt();
						} else {
							FileUtil.uploadFileThread(mContext, mInfo, 0, mInfo.getPlayurl());
							FileUtil.setUploadListener(new FileUtil.UploadListener() {
								@Override
								public void onComplete(boolean success) {
									super.onComplete(success);
									if (success) {
										mIsUpload = true;
										onSetCrbt();
									}
								}
							});
						}
					}
				});
			}
		}
	}

	public void onSetSms(View view) {
		if (checkName()) {
			mInfo.setRingKind(3);
			DialogUtil.affirmDefaultRingDialog(mContext, mInfo, false);
		}
	}
}
