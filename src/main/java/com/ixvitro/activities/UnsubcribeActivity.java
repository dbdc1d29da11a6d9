/*
 * Runs a screen where the user enters a phone number and verification codes to cancel a monthly
 * subscription. Typing the phone number classifies it with Util.checkMoblie into checkMoblie. Type
 * 1 reveals an image-code row, and the get-code button then sends that image code, prefixed with
 * "-", through the same cancel request; types 2 and 3 instead request an SMS code, whose server
 * value is kept in vcodeFromNet. The confirm button checks the typed SMS code, asks for
 * confirmation and sends the cancel request; on success it updates the cached user's order fields
 * and sets a global flag that user state needs updating. One CountDownTimer field blocks repeated
 * code requests and is ended early when an SMS-code or cancel request fails.
 */
package com.ixvitro.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.ImageVcodeBean;
import com.torvira.api.bean.OrderState;
import com.torvira.api.bean.User;
import com.torvira.api.bean.VCode;
import com.ixvitro.ApplicationContext;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.SPUtil;
import com.ixvitro.util.Util;
import com.ixvitro.views.ImageVcodeView;
import com.ixvitro.views.VipGridView;
import com.ralveno.yilingFree.R;

/**
 * 取消包月
 */
public class UnsubcribeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	protected static final String TAG = "UnsubcribeActivity";
	/**
	 * Countdown for types other than 1: 60 * 1000 = 60000 ms, shown as 60 seconds.
	 */
	private static final long MAX_COUNTDOWN_TIME = 60 * 1000;
	/**
	 * Countdown for type 1: 3 * 60 * 1000 = 180000 ms, shown as 180 seconds.
	 */
	private static final long MAX_COUNTDOWN_TIME_MOB = 3 * 60 * 1000;
	private VipGridView vip_grid;
	private TextView btn_confirm;
	private TextView tv_get_text_vcode;
	private TextView title_text;
	private TextView tv_getting_imgVcode;
	private ImageView iv_phone_left;
	private ImageView iv_imgvcode_left;
	private ImageView iv_textvcode_left;
	private ImageView iv_phone_line;
	private ImageView iv_imgvcode_line;
	private ImageView iv_textvcode_line;
	private ImageVcodeView iv_get_img_vcode;

	private LinearLayout input_layout;
	private LinearLayout ll_img_vcode;
	private FrameLayout fl_phone_error;
	private FrameLayout fl_imgvcode_error;
	private FrameLayout fl_text_code_error;
	private EditText et_phone_input;
	private EditText et_imgvcode_input;
	private EditText et_textvcode_input;
	private String originPhoneNumber;
	/**
	 * SMS code returned by the server for types 2 and 3; it is reset to null when that request
	 * fails, so confirmation cannot match an older code.
	 */
	private String vcodeFromNet;
	private String inputTextVcode;
	private String inputImgVcode;
	protected String inputPhone;
	private CountDownTimer timer;
	/**
	 * Overwritten in startCountdownTimer before each timer is built, so the initial value is not
	 * what a countdown uses.
	 */
	private long timeStart = MAX_COUNTDOWN_TIME;
	/**
	 * Result of Util.checkMoblie for the last checked phone: -1 is treated as invalid, and 1, 2
	 * and 3 select which code flow applies.
	 */
	protected int checkMoblie;
	private int phoneType;
	BaseDialog baseDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsubscribe_activity);
		originPhoneNumber = SPUtil.getString("phone_number", "");
		phoneType = SPUtil.getInt("phone_type", -1);
		initRes();
	}

	private void initRes() {
		btn_confirm = (TextView) getViewById(R.id.btn_confirm);
		tv_get_text_vcode = (TextView) getViewById(R.id.tv_get_text_vcode);
		tv_getting_imgVcode = (TextView) getViewById(R.id.tv_getting_imgVcode);
		title_text = (TextView) getViewById(R.id.title_text);
		iv_phone_left = (ImageView) getViewById(R.id.iv_phone_left);
		iv_textvcode_left = (ImageView) getViewById(R.id.iv_textvcode_left);
		iv_imgvcode_left = (ImageView) getViewById(R.id.iv_imgvcode_left);

		iv_phone_line = (ImageView) getViewById(R.id.iv_phone_line);
		iv_imgvcode_line = (ImageView) getViewById(R.id.iv_imgvcode_line);
		iv_textvcode_line = (ImageView) getViewById(R.id.iv_textvcode_line);
		iv_get_img_vcode = (ImageVcodeView) getViewById(R.id.iv_get_img_vcode);

		input_layout = (LinearLayout) getViewById(R.id.input_layout);
		ll_img_vcode = (LinearLayout) getViewById(R.id.ll_img_vcode);
		fl_phone_error = (FrameLayout) getViewById(R.id.fl_phone_error);
		fl_imgvcode_error = (FrameLayout) getViewById(R.id.fl_imgvcode_error);
		fl_text_code_error = (FrameLayout) getViewById(R.id.fl_text_code_error);
		et_phone_input = (EditText) getViewById(R.id.et_phone_input);
		et_imgvcode_input = (EditText) getViewById(R.id.et_imgvcode_input);
		et_textvcode_input = (EditText) getViewById(R.id.et_textvcode_input);
		vip_grid = (VipGridView) getViewById(R.id.vip_grid);

		btn_confirm.setOnClickListener(this);
		tv_get_text_vcode.setOnClickListener(this);
		iv_get_img_vcode.setOnClickListener(this);
		tv_getting_imgVcode.setOnClickListener(this);

		et_phone_input.setOnFocusChangeListener(this);
		et_imgvcode_input.setOnFocusChangeListener(this);
		et_textvcode_input.setOnFocusChangeListener(this);

		// Confirm stays disabled until the SMS-code field holds at least four characters (see the
		// watcher below).
		btn_confirm.setEnabled(false);
		btn_confirm.setText(R.string.unsubscribe_text);

		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getResources().getString(R.string.unsubscribe_text));

		onBack();
		et_phone_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an input of exactly 11 characters is classified; other lengths leave
				// checkMoblie, the image row and the error overlay as they were. For example,
				// typing the 11th digit triggers the check, but deleting a digit afterwards does
				// not hide the image row.
				if (s.length() == 11) {
					inputPhone = s.toString();
					checkMoblie = Util.checkMoblie(inputPhone);
					if (checkMoblie == -1) {
						fl_phone_error.setVisibility(View.VISIBLE);
					} else {
						if (checkMoblie == 1) {
							// Type 1 needs an image code, so the row is shown, a fresh image is
							// fetched for this number and focus moves to its field.
							ll_img_vcode.setVisibility(View.VISIBLE);
							getImageVcode(inputPhone);
							et_imgvcode_input.requestFocus();
						} else {
							ll_img_vcode.setVisibility(View.GONE);
						}
						fl_phone_error.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_textvcode_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables confirm at four or more characters; the full check runs again on click.
				btn_confirm.setEnabled(s.length() >= 4);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		vip_grid.setData();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_phone_input:
			iv_phone_left.setSelected(hasFocus);
			iv_phone_line.setSelected(hasFocus);
			break;
		case R.id.et_imgvcode_input:
			iv_imgvcode_left.setSelected(hasFocus);
			iv_imgvcode_line.setSelected(hasFocus);
			// Entering the image-code field while its row is shown validates the phone first,
			// moving focus back to the phone field if it is invalid.
			if (hasFocus) {
				if (ll_img_vcode.getVisibility() == View.VISIBLE) {
					checkInputPhone();
				}
			}
			break;
		case R.id.et_textvcode_input:
			iv_textvcode_left.setSelected(hasFocus);
			iv_textvcode_line.setSelected(hasFocus);
			// Entering the SMS field validates the step before it: the image code when its row is
			// visible, otherwise the phone number.
			if (hasFocus) {
				if (ll_img_vcode.getVisibility() == View.VISIBLE) {
					checkInputImgVcode();
				} else {
					checkInputPhone();
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认退订
		case R.id.btn_confirm:
			// 类型2、3需与服务器下发的验证码比对
			boolean checkInputTextVcode = (checkMoblie == 2 || checkMoblie == 3) ? checkInputTextVcode(true) : checkInputTextVcode(false);
			if (checkInputTextVcode) {
				DialogUtil.affirmDialog(this, getResources().getString(R.string.str_sure_unsubscribe_vip), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// inputTextVcode was refreshed by checkInputTextVcode just before the
						// dialog, so the value sent is the one checked here.
						unsubcribeVip(inputTextVcode);
					}
				});
			}
			break;
		case R.id.tv_get_text_vcode:
			// 判断手机号是否正确
			if (checkInputPhone()) {
				// 按手机号类型获取短信验证码
				if (checkMoblie == 1) {
					// The "-" prefix makes unsubcribeVip treat this as an image-code submission
					// that asks for an SMS code, not as a cancellation.
					if (checkInputImgVcode()) {
						unsubcribeVip("-" + inputImgVcode);
					}
				} else if (checkMoblie == 3) {
					getUnsubcribeVcode();
				} else if (checkMoblie == 2) {
					getUnsubcribeVcode();
				}
				// The countdown starts for any valid phone, whichever branch ran above.
				startCountdownTimer();
			}
			break;
		// 获取图形验证码
		case R.id.tv_getting_imgVcode:
		case R.id.iv_get_img_vcode:
			getImageVcode(inputPhone);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void startCountdownTimer() {
		// A running timer is reset: onFinish re-enables the button and restores its label, then
		// cancel stops further ticks.
		if (timer != null) {
			timer.onFinish();
			timer.cancel();
		}
		if (checkMoblie == 1) {
			timeStart = MAX_COUNTDOWN_TIME_MOB;
		} else {
			timeStart = MAX_COUNTDOWN_TIME;
		}
		tv_get_text_vcode.setEnabled(false);
		timer = new CountDownTimer(timeStart, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The label shows the remaining whole seconds with a leading "-". For example,
				// 59000 ms left gives "-59s".
				tv_get_text_vcode.setText("-" + millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				tv_get_text_vcode.setEnabled(true);
				tv_get_text_vcode.setText(R.string.get_msg_vcode);
			}
		};
		timer.start();
	}



	private void getUnsubcribeVcode() {
		// On success the returned code is stored for comparison at confirm; on failure the
		// countdown is ended so the user can request again at once.
		AsyncTaskManager.getInstance().executeTask(37, this, new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object result) {
				VCode vcode = (VCode) result;
				vcodeFromNet = vcode.getVcode();
				AppManager.makeText(UnsubcribeActivity.this, R.string.authCodeSendSucc);
			}

			@Override
			public void onFailListener(Object result) {
				vcodeFromNet = null;
				if (timer != null) {
					timer.onFinish();
					timer.cancel();
				}
				AppManager.makeText(UnsubcribeActivity.this, R.string.getVcodeintFial);
			}
		}, new Object[] { inputPhone, 0 });
	}

	private boolean checkInputPhone() {
		inputPhone = et_phone_input.getText().toString();
		checkMoblie = Util.checkMoblie(inputPhone);
		// An empty field or a -1 classification is invalid; the field then regains focus and the
		// error overlay shows.
		boolean isVaildPhone = (!TextUtils.isEmpty(inputPhone) && checkMoblie != -1);
		if (!isVaildPhone) {
			et_phone_input.requestFocus();
			fl_phone_error.setVisibility(View.VISIBLE);
		} else {
			fl_phone_error.setVisibility(View.GONE);
		}
		return isVaildPhone;
	}

	protected void getImageVcode(String phone) {
		// While loading, the placeholder text replaces the image. Each failure path below restores
		// the placeholder as a retry prompt, and tapping it calls this method again.
		tv_getting_imgVcode.setText("获取中……");
		tv_getting_imgVcode.setVisibility(View.VISIBLE);
		iv_get_img_vcode.setVisibility(View.GONE);
		AsyncTaskManager.getInstance().executeTask(50, this, new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(Object result) {
				ImageVcodeBean imageVcodes = (ImageVcodeBean) result;
				final String data = imageVcodes.getData().getValue();
				// Only code 1 means the value can be rendered; setImage turns it into a bitmap and
				// reports null when that fails.
				if (imageVcodes.getData().getCode() == 1) {
					iv_get_img_vcode.setImage(data, new ImageVcodeView.CallBack() {
						@Override
						public void callback(Bitmap bitmap) {
							if (bitmap != null) {
								iv_get_img_vcode.setImageBitmap(bitmap);
								iv_get_img_vcode.setVisibility(View.VISIBLE);
								tv_getting_imgVcode.setVisibility(View.GONE);
							} else {
								iv_get_img_vcode.setVisibility(View.GONE);
								tv_getting_imgVcode.setVisibility(View.VISIBLE);
								tv_getting_imgVcode.setText("重新获取");
							}
						}
					});
				} else {
					iv_get_img_vcode.setVisibility(View.GONE);
					tv_getting_imgVcode.setVisibility(View.VISIBLE);
					tv_getting_imgVcode.setText("重新获取");
				}
			}

			@Override
			public void onFailListener(Object result) {
				iv_get_img_vcode.setVisibility(View.GONE);
				tv_getting_imgVcode.setVisibility(View.VISIBLE);
				tv_getting_imgVcode.setText("重新获取");
			}
		}, new Object[] { phone });
	}

	private boolean checkInputImgVcode() {
		inputImgVcode = et_imgvcode_input.getText().toString();
		// Only a minimum length of four is required; the content itself is not checked here.
		boolean isVaildImgVcode = (!TextUtils.isEmpty(inputImgVcode) && inputImgVcode.length() >= 4);

		if (!isVaildImgVcode) {
			et_imgvcode_input.requestFocus();
			fl_imgvcode_error.setVisibility(View.VISIBLE);
		} else {
			fl_imgvcode_error.setVisibility(View.GONE);
		}
		return isVaildImgVcode;
	}

	private boolean checkInputTextVcode(boolean checkNet) {
		inputTextVcode = et_textvcode_input.getText().toString();
		boolean isVaildCode = (!TextUtils.isEmpty(inputTextVcode) && inputTextVcode.length() >= 4);
		if (isVaildCode) {
			// With checkNet, a missing server code or any mismatch fails even when the length is
			// fine, e.g. "1234" against a stored "1235".
			if (checkNet && (vcodeFromNet == null || !inputTextVcode.equals(vcodeFromNet))) {
				isVaildCode = false;
				fl_text_code_error.setVisibility(View.VISIBLE);
				et_textvcode_input.requestFocus();
			} else {
				fl_text_code_error.setVisibility(View.GONE);
			}
		} else {
			fl_text_code_error.setVisibility(View.VISIBLE);
			et_textvcode_input.requestFocus();
		}
		return isVaildCode;
	}

	/**
	 *
	 * @param pwd
	 *            短信验证码；以“-”开头时为图形验证码，用于请求下发短信验证码
	 */
	private void unsubcribeVip(final String pwd) {
		Log.e(TAG, "进入getOpenVcode");
		String actualPwd;
		// The code is sent only for an image-code submission or a type-1 phone. For types 2 and 3
		// an empty string is sent, since their SMS code was already matched against vcodeFromNet
		// at confirm.
		if (pwd.startsWith("-") || checkMoblie == 1) {
			actualPwd = pwd;
		} else {
			actualPwd = "";
		}

		AsyncTaskManager.getInstance().executeTask(36, this, new AsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onFailListener(Object result) {
				// Any failure ends the countdown so the get-code button works again.
				if (timer != null) {
					timer.onFinish();
					timer.cancel();
				}
				// A failed image-code submission marks the SMS field as erroneous and keeps the
				// screen open. A failed cancellation shows a dialog and closes the screen once it
				// is acknowledged.
				if (pwd.startsWith("-")) {
					fl_text_code_error.setVisibility(View.VISIBLE);
				} else {

					String message = "";
					OrderState orderState = null;
					// result may be null on failure; then the message stays empty and the default
					// failure text is shown.
					if (result != null) {
						orderState = (OrderState) result;
						message = orderState.getMessage();
					}
					DialogUtil.promptDialog(UnsubcribeActivity.this, getString(R.string.dialog_title),
							TextUtils.isEmpty(message) ? getString(R.string.unsubscribe_fail) : message, R.string.known, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									finish();
								}
							});
				}
			}

			@Override
			public void onSuccessListener(Object result) {
				if (pwd.startsWith("-")) {
					// 图形验证码请求：短信验证码已下发
					AppManager.makeText(UnsubcribeActivity.this, R.string.authCodeSendSucc);
				} else {

					OrderState orderState = (OrderState) result;
					String message = orderState.getMessage();
					// When a cached user exists, it takes the new order state, end time and id.
					User user = UserManager.getUser(UnsubcribeActivity.this);
					if (user != null) {
						user.setOrderState(orderState.getOrderstate());
						user.setOrderendtime(orderState.getOrderendtime());
						user.setOrderid(orderState.getOrderid());
					}
					ApplicationContext.isNeedUpdateUserState = true;
					// The dialog is kept in baseDialog so that its own button can dismiss it
					// before finishing the activity.
					baseDialog = DialogUtil.promptDialog(UnsubcribeActivity.this, getString(R.string.dialog_title),
							getString(R.string.unsubscribe_success), R.string.known, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (baseDialog != null && baseDialog.isShowing()) {
										baseDialog.cancel();
									}
									finish();
								}
							});
				}
			}
		}, new Object[] { 0, inputPhone, actualPwd });
	}
}
