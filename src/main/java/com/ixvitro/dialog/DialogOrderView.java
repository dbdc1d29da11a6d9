package com.ixvitro.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.VCode;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.PromptManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.utils.DateUtil;
import com.ixvitro.utils.SimUtil;
import com.ralveno.yilingFree.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: DialogOrderView
 * @Description: 订购弹出框
 */
public class DialogOrderView extends BaseDialog {

	// 当前应用的Context对象
	private Context mContext;
	private ImageView mIconView;
	private TextView mContentView;
	private EditText mNumberEdit, mCheckCodeEdit;
	private Button mGetCheckCode, mCancelButton, mAffirmButton;
	private android.app.ProgressDialog mProgressDialog;

	/*
	 * 保存所属手机号码
	 */
	private static String mNumber;
	private long mLastSmsId;
	/*
	 * 保存验证码
	 */
	private static ContentValues mContentValues;

	/*
	 * 定时器剩余时间
	 */
	private static int mStart;
	/*
	 * 发送验证码定时器
	 */
	private static CountDownTimer mCountDownTimer;

	/*
	 * 定时器总时长
	 */
	public static final int DOWN_TIMER_START = 1000 * 60;
	/*
	 * 定时器间隔时间
	 */
	public static final int DOWN_TIMER_RATE = 1000;

	public static final String PHONE_NUMBER = "phone_number";
	public static final String VCODE = "vcode";

	/*
	 * 是否正在读取短信
	 */
	private boolean mIsGetSms = false;
	public DialogOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void show() {
		mDialog.show();
		mDialog.setContentView(this, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	public boolean checkVCode() {
		boolean flag = true;
		String number = mNumberEdit.getText().toString();
		String vcode = mCheckCodeEdit.getText().toString();
		if (TextUtils.isEmpty(vcode)) {
			flag = false;
			AppManager.makeText(mContext,
					R.string.check_code_can_not_null);
		} else {
			// 验证时也判断手机号码
			String pNumber = "";
			String pVcode = "";
			if (mContentValues != null) {
				pNumber = mContentValues.getAsString(PHONE_NUMBER);
				pVcode = mContentValues.getAsString(VCODE);
			}
			if (!(mContentValues != null && (TextUtils.isEmpty(pNumber)
					|| TextUtils.isEmpty(pVcode)
					|| number.equals(pNumber) && OrderManager.checkCode(
							vcode, pVcode)))) {
				flag = false;
				AppManager.makeText(mContext,
						R.string.check_code_error);
			}
		}
		return flag;
	}

	/*
	 * 获取验证码监听器
	 */
	private OnClickListener mGetCheckCodeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final String number = ((EditText) findViewById(R.id.number_edit))
					.getText().toString();
			if (OrderManager.checkNumber(mContext, number)) {
				if (!OrderManager.limitCheckCodeCount(mContext))
					AppManager.makeText(mContext, R.string.send_msg_end);
				else {
					mNumber = number;
					AsyncTaskManager.getInstance().executeTask(
							37, mContext,
							new AsyncTaskManager.AsyncTaskListener() {
								@Override
								public void onSuccessListener(Object result) {
									mContentValues = new ContentValues();
									if (result instanceof VCode) {
										String vcode = ((VCode) result)
												.getVcode().toString().trim();
										if (!TextUtils.isEmpty(vcode)) {
											mContentValues
													.put(PHONE_NUMBER, number);
											mContentValues.put(VCODE, vcode);
										}

									}
									if (mProgressDialog != null) {
										mProgressDialog.show();
										// 最多等待30秒自动读取短信验证码
										Thread thread = new Thread() {
											@Override
											public void run() {
												try {
													for (int i = 1; i < 4; i++) {
														sleep(10000);
														if (!mProgressDialog
																.isShowing())
															return;
													}
													if (mProgressDialog
															.isShowing()) {
														mProgressDialog.cancel();
													}
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											};
										};
										thread.start();
									}
									PromptManager
											.apiResultPrompt(
													mContext,
													R.string.check_code_send_success,
													result);
								}

								@Override
								public void onFailListener(Object result) {
									if (mCountDownTimer != null) {
										mCountDownTimer.cancel();
										mCountDownTimer.onFinish();
									}
									PromptManager.apiResultPrompt(mContext,
											R.string.check_code_send_fail,
											result);
								}
							}, number, 0);
					initCountDownTimer();
					mCountDownTimer.start();
					mLastSmsId = AppManager.getLastSmsId(mContext);
				}
			}
		}

	};

	/**
	 * 定时读取短信
	 */
	private void getSmsToOpen() {
		if (!mProgressDialog.isShowing() || mIsGetSms)
			return;
		mIsGetSms = true;
		Cursor cursor = null;
		String keyword = "like '%";
		if (AppManager.isDianXin() || AppManager.isMicoColorring()) {
			keyword += mContext.getString(R.string.sms_keyword_yiling);
		} else if (AppManager.isLianTong()) {
			keyword += mContext.getString(R.string.sms_keyword_xuanling) + "%'";
			keyword += " or body like '%"
					+ mContext.getString(R.string.sms_keyword_xuanling2);
		} else {
			int mOperator;
			int operator = UserManager.getCrbtSpinfo(mContext).getSpcode();
			if (operator != 0) {
				mOperator = operator;
			} else {
				mOperator = SimUtil.getOperator(mContext);
			}
			switch (mOperator) {
			case 1:
				keyword += mContext.getString(R.string.sms_keyword_all);
				break;
			case 2:
				keyword += mContext.getString(R.string.sms_keyword);
				break;
			case 3:
				keyword += mContext
						.getString(R.string.sms_keyword_xuanling)
						+ "%'";
				keyword += " or body like '%"
						+ mContext.getString(R.string.sms_keyword_xuanling2);
				break;

			default:
				break;
			}
		}
		keyword += "%' or body like '%"
				+ mContext.getString(R.string.sms_keyword) + "%'";

		Uri uri = Uri.parse("content://sms/inbox");
		String projection[] = { "body" };
		String selection = "(body " + keyword + ") and read=0 and _id>"
				+ mLastSmsId;
		cursor = ((Activity) mContext).managedQuery(uri, projection, selection,
				null, "date desc");
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String body = cursor.getString(0);

					String patternText = "(\\d{6})";
					Pattern pattern = Pattern.compile(patternText);
					Matcher matcher = pattern.matcher(body);
					matcher.matches();
					while (matcher.find()) {
						body = matcher.group();
					}
					if (!TextUtils.isEmpty(body)) {
						mCheckCodeEdit.setText(body);
						mProgressDialog.cancel();
					}
				}
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsGetSms = false;
	}

	private void initCountDownTimer() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		if (mStart == 0)
			mStart = DOWN_TIMER_START;
		mCountDownTimer = new CountDownTimer(mStart, DOWN_TIMER_RATE) {

			@Override
			public void onFinish() {
				mStart = 0;
				mGetCheckCode.setText(R.string.get_check_code);
				mGetCheckCode.setEnabled(true);
				mCountDownTimer = null;
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (mGetCheckCode.isEnabled())
					mGetCheckCode.setEnabled(false);
				mGetCheckCode
						.setText(mContext.getString(R.string.once_again,
								DateUtil.formatSecond(millisUntilFinished)));
				mStart = (int) millisUntilFinished;
				if (millisUntilFinished / 1000 % 2 == 0)
					getSmsToOpen();
			}
		};
		mCountDownTimer.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconView = (ImageView) findViewById(R.id.icon);
		mContentView = (TextView) findViewById(R.id.content);
		mNumberEdit = (EditText) findViewById(R.id.number_edit);
		mCheckCodeEdit = (EditText) findViewById(R.id.check_code_edit);
		mGetCheckCode = (Button) findViewById(R.id.get_check_code);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mAffirmButton = (Button) findViewById(R.id.affirm);
		mProgressDialog = new android.app.ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext
				.getString(R.string.intercept_check_code));
		mNumberEdit.setText(mNumber);
		/*
		 * 获取验证码监听器
		 */
		mGetCheckCode.setOnClickListener(mGetCheckCodeListener);
		/*
		 * 取消按钮监听器
		 */
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		/*
		 * 确认按钮监听器
		 */
		mAffirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = mNumberEdit.getText().toString();
				if (OrderManager.checkNumber(mContext, number) && checkVCode()) {
					AsyncTaskManager.getInstance().executeTask(
							25, (Activity) mContext,
							number, 1);
					AsyncTaskManager.getInstance().setListener(
							25, new AsyncTaskManager.AsyncTaskListener() {
								@Override
								public void onSuccessListener(Object result) {
									PromptManager
											.apiResultPrompt(
													mContext,
													R.string.check_code_success,
													result);
									ActivityManager.showMainActivity(mContext);
								}

								@Override
								public void onFailListener(Object result) {
									PromptManager.apiResultPrompt(mContext,
											R.string.check_code_fail, result);
								}
							});
				}
			}
		});
		if (mStart != 0) {
			initCountDownTimer();
		}
	}

	@Override
	public BaseDialog addButton(String text, boolean flag,
			RingClickListener listener) {
		return this;
	}

	@Override
	public void cancel() {
	}
}
