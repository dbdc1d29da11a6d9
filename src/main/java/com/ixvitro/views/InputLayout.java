/*
 * Phone-and-verification-code input block built by inflating input_layout into this LinearLayout,
 * with a phone field, an optional image-code row and a text-code field whose button starts a
 * countdown. The phone watcher and checkInputPhone classify the number with Util.checkMoblie and
 * store the result in checkMoblie, which decides whether the image-code row shows and which
 * request a tap on tv_get_text_vcode sends. Every request goes through AsyncTaskManager with a
 * listener whose success or failure callbacks update toasts, the countdown and the image views.
 * The fields inputPhone, checkMoblie, timer and vcodeFromNet are shared across these callbacks,
 * and a host may plug in a confirm button and a KnownBtnClickListener.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.ImageVcodeBean;
import com.torvira.api.bean.PhoneGeneration;
import com.torvira.api.bean.User;
import com.torvira.api.bean.VCode;
import com.ixvitro.activities.ItemBtnClickActivity;
import com.ixvitro.activities.LoginAndOpenActivity;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.AsyncTaskManager;
import com.ixvitro.manager.OrderManager;
import com.ixvitro.manager.UserManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.util.Util;
import com.ixvitro.utils.LogUtil;
import com.ralveno.yilingFree.R;

public class InputLayout extends LinearLayout implements View.OnFocusChangeListener,
		View.OnClickListener {

	private ImageVcodeView iv_get_img_vcode;
	private ImageView iv_phone_left, iv_phone_line, iv_imgvcode_left,
			iv_imgvcode_line,iv_textvcode_left,iv_textvcode_line;
	private EditText et_phone_input, et_imgvcode_input, et_textvcode_input;// 输入手机号码

	/**
	 * Set by checkInputPhone and by the phone watcher when exactly 11 characters are present, so
	 * it stays null until one of them runs.
	 */
	private String inputPhone;// 用户输入的PhoneNumber

	private LinearLayout ll_img_vcode;

	private TextView tv_getting_imgVcode;

	private CountDownTimer timer;

	/** 最大倒计时时间 */
	private static final long MAX_COUNTDOWN_TIME_MOB = 180000;// 60*1000*3

	private static final long MAX_COUNTDOWN_TIME = 60000;

	/**
	 * Overwritten on each startCountdownTimer call before the timer is built.
	 */
	private long timeStart = MAX_COUNTDOWN_TIME;

	private TextView tv_get_text_vcode;

	private TextView tv_phone_error_prompt;

	private TextView tv_imgvcode_error_prompt;

	private TextView tv_textvcode_error_prompt;

	private Context mContext;

	private String inputTextVcode;

	private String inputImgVcode;

	/**
	 * Last result of Util.checkMoblie; -1 is treated as an invalid number and 1, 2 and 3 each
	 * select a different request path in onClick.
	 */
	protected int checkMoblie;

	private FrameLayout fl_phone_error;

	private FrameLayout fl_imgvcode_error;

	private FrameLayout fl_text_code_error;

	private View confirmBtn;

	/**
	 * Filled only by getLocalVcode's success callback and cleared on its failure;
	 * checkInputTextVcode(true) compares the typed code against it.
	 */
	private String vcodeFromNet;

	/**
	 * Optional host listener; when set, checkOrderState skips its prompt dialog, and an emptied
	 * phone field is reported to it.
	 */
	private KnownBtnClickListener noCXVipKnownBtnClicked;

	/**
	 * Inflated child root; getViewById searches only inside it.
	 */
	private View view;

	public InputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 检查用户输入的图片验证码是否正确，不正确则显示错误提示
	 */
	private boolean checkInputImgVcode() {
		// Whitespace-only input counts as empty because of trim, but the length rule uses the
		// untrimmed text: "ab" shows input_img_code_error, "abcd" passes. Each failure also
		// requests focus on the image field, which fires onFocusChange.
		boolean isInputRight = false;
		inputImgVcode = et_imgvcode_input.getText().toString();
		if (inputImgVcode != null && inputImgVcode.trim().length() != 0) {
			if (inputImgVcode.length() < 4) {
				tv_imgvcode_error_prompt.setText(R.string.input_img_code_error);
				et_imgvcode_input.requestFocus();
				fl_imgvcode_error.setVisibility(View.VISIBLE);
			} else {
				isInputRight = true;
				fl_imgvcode_error.setVisibility(View.GONE);
			}
		} else {
			tv_imgvcode_error_prompt.setText(R.string.hint_input_imgcode);
			et_imgvcode_input.requestFocus();
			fl_imgvcode_error.setVisibility(View.VISIBLE);
		}
		return isInputRight;
	}

	/**
	 * 检查用户输入的电话号码是否正确，不正确则显示错误提示
	 */
	private boolean checkInputPhone() {
		boolean isInputRight = false;
		inputPhone = et_phone_input.getText().toString();
		// Refreshing checkMoblie here also changes which branch onClick and startCountdownTimer
		// take afterwards.
		checkMoblie = Util.checkMoblie(inputPhone);
		if (inputPhone != null && inputPhone.trim().length() != 0) {
			if(checkMoblie == -1){
				et_phone_input.requestFocus();
				tv_phone_error_prompt
				.setText(R.string.input_phone_error);
				fl_phone_error.setVisibility(View.VISIBLE);
			}
			else if (AppManager.isDianXin()) {
				if (checkMoblie == 3) {
					isInputRight = true;
					fl_phone_error.setVisibility(View.GONE);
				} else {
					et_phone_input.requestFocus();
					tv_phone_error_prompt
							.setText(R.string.input_phone_error);
					fl_phone_error.setVisibility(View.VISIBLE);
				}
			} else {
				isInputRight = true;
				fl_phone_error.setVisibility(View.GONE);
			}
		} else {
			et_phone_input.requestFocus();
			tv_phone_error_prompt.setText(R.string.hint_input_phone);
			fl_phone_error.setVisibility(View.VISIBLE);
		}
		return isInputRight;
	}

	/**
	 * On success the listener ignores its argument and reads the stored User. Pay-interim users
	 * who are ChangXiang VIPs, or any such user when a host listener is set, get the code request
	 * with "1" at once; the rest see a prompt whose button sends it. Users not in pay-interim go
	 * on to qureyPhoneGeneration.
	 */
	private void checkOrderState(final String phone) {
		AsyncTaskManager.getInstance().executeTask(
				33, mContext,
				new AsyncTaskManager.AsyncTaskListener() {

					// Kept on the listener so the dialog's own click handler can reach and cancel
					// it.
					private BaseDialog dialog = null;

					@Override
					public void onFailListener(Object object) {
						AppManager.makeText(mContext,
								mContext.getString(R.string.network_error));
					}

					@Override
					public void onSuccessListener(Object objects) {
						User user = UserManager.getUser(mContext);
						boolean payInterim = OrderManager.isPayInterim(user);
						if (payInterim) {
							boolean ifChangXiangVIP = OrderManager
									.isChangXiangVIP(user);
							if (ifChangXiangVIP) {
								getOperatorVcode("1");
							} else {
								if (noCXVipKnownBtnClicked != null) {
									getOperatorVcode("1");
									noCXVipKnownBtnClicked.onNoCXVipKnownBtnClicked();
								}else{
									dialog = DialogUtil
											.promptDialog(
													mContext,
													mContext.getString(R.string.dialog_title),
													mContext.getString(
															R.string.no_changxiang_vip,
															phone),
															R.string.i_see,
															new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															getOperatorVcode("1");

															// The request is sent before this check, so tapping
															// the button always asks for a code even if the
															// dialog is already gone.
															if (dialog != null
																	&& dialog.isShowing()) {

																if (noCXVipKnownBtnClicked != null) {
																	noCXVipKnownBtnClicked
																			.onNoCXVipKnownBtnClicked();
																}

																dialog.cancel();
															}
														}
													});
								}
							}
						} else {
							qureyPhoneGeneration(phone);
						}
					}
				}, phone);
	}

	/**
	 * Focus moves and the countdown starts before the request, so the button stays disabled while
	 * it is in flight.
	 */
	private void getLocalVcode() {
		et_textvcode_input.requestFocus();// 获取焦点
		startCountdownTimer();// 开始倒计时
		AsyncTaskManager.getInstance().executeTask(
				37, mContext,
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onFailListener(Object object) {
						vcodeFromNet = null;
						if (timer != null) {
							// Calling onFinish by hand re-enables the button and restores its
							// label at once; cancel then stops further ticks.
							timer.onFinish();
							timer.cancel();
						}
						AppManager.makeText(mContext, R.string.getVcodeintFial);
					}

					@Override
					public void onSuccessListener(Object object) {
						VCode code = (VCode) object;

						// Kept locally so checkInputTextVcode(true) can check the typed code
						// without another request.
						vcodeFromNet = code.getVcode();
						AppManager.makeText(mContext,
								R.string.authCodeSendSucc);
					}
				}, inputPhone, 0);
	}

	/**
	 * 这里发送请求 获取验证码
	 */
	private void getOperatorVcode(String imgVcode) {
		// imgVcode is the typed image code for type 1 numbers and the literal "1" on every other
		// path; it is sent with a "-" prefix along with inputPhone. Unlike getLocalVcode, success
		// stores no code, so vcodeFromNet is not updated here.
		LogUtil.e("进入getOpenVcode pwd="+imgVcode);
		et_textvcode_input.requestFocus();// 获取焦点
		startCountdownTimer();// 开始倒计时
		AsyncTaskManager.getInstance().executeTask(
				27, mContext,
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onFailListener(Object object) {
						if (timer != null) {
							timer.onFinish();
							timer.cancel();
						}
						LogUtil.e("getOpenVcode失败 object="+object);
						AppManager.makeText(mContext, R.string.getVcodeintFial);
					}

					@Override
					public void onSuccessListener(Object object) {
						LogUtil.e("getOpenVcode成功 object="+object);
						AppManager.makeText(mContext,
								R.string.authCodeSendSucc);
					}
				}, "-" + imgVcode, inputPhone);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T getViewById(int vg_id) {
		return (T) view.findViewById(vg_id);
	}

	private void init() {
		mContext = getContext();
		// Inflated without a parent, so the root's own layout params are dropped and replaced by
		// the MATCH_PARENT/WRAP_CONTENT params given to addView below.
		view = View.inflate(getContext(), R.layout.input_layout, null);
		ll_img_vcode = getViewById(R.id.ll_img_vcode);
		iv_phone_left = getViewById(R.id.iv_phone_left);
		et_phone_input = getViewById(R.id.et_phone_input);
		iv_phone_line = getViewById(R.id.iv_phone_line);
		fl_phone_error = getViewById(R.id.fl_phone_error);
		tv_phone_error_prompt = getViewById(R.id.tv_phone_error_prompt);

		iv_imgvcode_left = getViewById(R.id.iv_imgvcode_left);
		et_imgvcode_input = getViewById(R.id.et_imgvcode_input);
		iv_imgvcode_line = getViewById(R.id.iv_imgvcode_line);
		tv_getting_imgVcode = getViewById(R.id.tv_getting_imgVcode);
		iv_get_img_vcode = getViewById(R.id.iv_get_img_vcode);
		fl_imgvcode_error = getViewById(R.id.fl_imgvcode_error);
		tv_imgvcode_error_prompt = getViewById(R.id.tv_imgvcode_error_prompt);

		iv_textvcode_left = getViewById(R.id.iv_textvcode_left);
		et_textvcode_input = getViewById(R.id.et_textvcode_input);
		tv_get_text_vcode = getViewById(R.id.tv_get_text_vcode);
		iv_textvcode_line = getViewById(R.id.iv_textvcode_line);
		fl_text_code_error = getViewById(R.id.fl_text_code_error);
		tv_textvcode_error_prompt = getViewById(R.id.tv_textvcode_error_prompt);

		tv_get_text_vcode.setOnClickListener(this);
		// Both the image and its placeholder text share one click case, so tapping either one
		// fetches a new image.
		iv_get_img_vcode.setOnClickListener(this);
		tv_getting_imgVcode.setOnClickListener(this);

		et_phone_input.setOnFocusChangeListener(this);
		et_imgvcode_input.setOnFocusChangeListener(this);
		et_textvcode_input.setOnFocusChangeListener(this);
		et_phone_input.addTextChangedListener(new InputPhoneTextChangedListener());
		et_textvcode_input.addTextChangedListener(new InputTextVcodeTextChangedListener());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, layoutParams);
	}

	/**
	 * Any running timer is stopped first so two timers never write the label. Ticks come every
	 * 1000 ms and show the whole seconds left behind a "-": with 59999 ms left the label reads
	 * "-59s".
	 */
	private void startCountdownTimer() {
		if (timer != null) {
			timer.onFinish();
			timer.cancel();
		}
		if(checkMoblie == 1)
			timeStart = MAX_COUNTDOWN_TIME_MOB;
		else
			timeStart = MAX_COUNTDOWN_TIME;
		// Stays disabled until onFinish runs, either when the time runs out or when a failure
		// callback forces it.
		tv_get_text_vcode.setEnabled(false);
		timer = new CountDownTimer(timeStart, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_text_vcode.setText("-" + millisUntilFinished / 1000
						+ "s");
			}

			@Override
			public void onFinish() {
				tv_get_text_vcode.setEnabled(true);
				tv_get_text_vcode
						.setText(R.string.get_msg_vcode);
			}
		};
		timer.start();
	}

	/**
	 * With doCheckWithVcodeFromNet false only the length is checked; with true the text must also
	 * equal vcodeFromNet, so "1234" fails while vcodeFromNet is null. A mismatch shows the error
	 * frame but keeps whatever prompt text it last had.
	 */
	public boolean checkInputTextVcode(boolean doCheckWithVcodeFromNet) {
		boolean isInputRight = false;
		inputTextVcode = et_textvcode_input.getText().toString();
		if (inputTextVcode != null && inputTextVcode.trim().length() != 0) {
			if (inputTextVcode.length() < 4) {
				fl_text_code_error.setVisibility(View.VISIBLE);
				et_textvcode_input.requestFocus();
				tv_textvcode_error_prompt.setText(R.string.input_text_code_error);
			} else if(doCheckWithVcodeFromNet) {
				if (vcodeFromNet != null && inputTextVcode.equals(vcodeFromNet)) {
					isInputRight = true;
					fl_text_code_error.setVisibility(View.GONE);
				}
				else{
					fl_text_code_error.setVisibility(View.VISIBLE);
					et_textvcode_input.requestFocus();
				}
			}else {
				isInputRight = true;
				fl_text_code_error.setVisibility(View.GONE);
			}
		} else {
			fl_text_code_error.setVisibility(View.VISIBLE);
			et_textvcode_input.requestFocus();
			tv_textvcode_error_prompt.setText(R.string.hint_input_textcode);
		}
		return isInputRight;
	}

	public FrameLayout getFl_text_code_error() {
		return fl_text_code_error;
	}

	/**
	 * Shows the placeholder while loading. A response with data code 1 hands the value to
	 * ImageVcodeView.setImage, which calls back with a Bitmap; a null bitmap, any other code or a
	 * failure all show the retry text on the placeholder, and tapping it calls this method again.
	 */
	protected void getImageVcode(String phone) {
		tv_getting_imgVcode.setText("获取中……");
		tv_getting_imgVcode.setVisibility(View.VISIBLE);
		iv_get_img_vcode.setVisibility(View.GONE);
		AsyncTaskManager.getInstance().executeTask(50, mContext, new AsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(Object object) {
				ImageVcodeBean imageVcodeBean = (ImageVcodeBean)object;
				ImageVcodeBean.Data data = imageVcodeBean.getData();
				if(data.getCode() == 1){
					iv_get_img_vcode.setImage(data.getValue(), new ImageVcodeView.CallBack() {
						
						@Override
						public void callback(Bitmap bitmap) {
							if(bitmap != null){
								iv_get_img_vcode.setImageBitmap(bitmap);
								iv_get_img_vcode.setVisibility(View.VISIBLE);
								tv_getting_imgVcode.setVisibility(View.GONE);
							}
							else{
								iv_get_img_vcode.setVisibility(View.GONE);
								tv_getting_imgVcode.setVisibility(View.VISIBLE);
								tv_getting_imgVcode.setText("重新获取");
							}
						}
					});
				}
				else{
					iv_get_img_vcode.setVisibility(View.GONE);
					tv_getting_imgVcode.setVisibility(View.VISIBLE);
					tv_getting_imgVcode.setText("重新获取");
				}
				
			}
			
			@Override
			public void onFailListener(Object object) {
				iv_get_img_vcode.setVisibility(View.GONE);
				tv_getting_imgVcode.setVisibility(View.VISIBLE);
				tv_getting_imgVcode.setText("重新获取");
			}
		}, phone);
		
	}

	public String getInputPhone() {
		return inputPhone;
	}

	public String getInputTextVcode() {
		// Reads the field on every call, unlike getInputPhone, which returns the value cached by
		// the last check.
		inputTextVcode = et_textvcode_input.getText().toString();
		return inputTextVcode;
	}

	public int getPhoneType() {
		// Recomputed from inputPhone rather than taken from the cached checkMoblie.
		return Util.checkMoblie(inputPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_get_img_vcode:
		case R.id.tv_getting_imgVcode:
			getImageVcode(inputPhone);
			break;
		case R.id.tv_get_text_vcode:
			// checkInputPhone refreshes inputPhone and checkMoblie first, so the branches below
			// act on the current text. Type 1 also needs a valid image code, type 2 uses the local
			// request, and type 3 goes through the order check only when isDianXin is true.
			if(checkInputPhone()){
			if(checkMoblie == -1){
				break;
			}
			else if(checkMoblie == 1){
				if(checkInputImgVcode())
					getOperatorVcode(inputImgVcode);
			}
			else if(checkMoblie == 2){
				getLocalVcode();
			}
			else if(checkMoblie == 3){
				if(AppManager.isDianXin())
					checkOrderState(inputPhone);
				else getOperatorVcode("1");
			}
			}
			
				break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_phone_input:
			// Selected state on the icon and underline marks which row has focus.
			iv_phone_left.setSelected(hasFocus);
			iv_phone_line.setSelected(hasFocus);
			
			break;
		case R.id.et_imgvcode_input:
			iv_imgvcode_left.setSelected(hasFocus);
			iv_imgvcode_line.setSelected(hasFocus);

			if (hasFocus) {
				// Entering a field checks the step before it. Those checks may request focus on
				// another field, which fires this listener again.
				if (ll_img_vcode.getVisibility() == View.VISIBLE) 
					checkInputPhone();
			}
			break;
		case R.id.et_textvcode_input:
			iv_textvcode_left.setSelected(hasFocus);
			iv_textvcode_line.setSelected(hasFocus);
			if (hasFocus) {
				if (ll_img_vcode.getVisibility() == View.VISIBLE) {
					checkInputImgVcode();
				} 
				else 
					checkInputPhone();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询手机4G网络是否开通
	 */
	public void qureyPhoneGeneration(final String number) {
		AsyncTaskManager.getInstance().executeTask(
				52, mContext,
				new AsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onFailListener(Object object) {
						LogUtil.e("qureyPhoneGeneration fail");
						getOperatorVcode("1");
					}

					@Override
					public void onSuccessListener(Object object) {
						LogUtil.e("qureyPhoneGeneration success");
						PhoneGeneration generation = (PhoneGeneration) object;
						if (generation.getRes() == 1 && generation.is4GPhone()) {
								getOperatorVcode("1");
								LogUtil.e("generation.is4GPhone="
										+ generation.is4GPhone());
								LogUtil.e("generation.is3GPhone="
										+ generation.is3GPhone());
						} else {
								DialogUtil
										.affirmDialog(
												mContext,
												mContext.getString(R.string.dialog_title),
												mContext.getString(
														R.string.no_4G, inputPhone),
												R.string.no,
												R.string.yes,
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														// 返回---取消
														if (mContext instanceof ItemBtnClickActivity
																|| mContext instanceof LoginAndOpenActivity) {
															((Activity) mContext)
																	.finish();
														}
													}
												},
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														// 确定
														getOperatorVcode("1");
													}
												}, false);
						}

					}
				}, true, number);
	}
	public void setInputImageVcode(String input_img_vcode){
		// setText fires any TextWatcher on the field, so each of these setters runs the same logic
		// as typing.
		et_imgvcode_input.setText(input_img_vcode);
	}
	
	public void setInputPhone(String input_phone){
		// An 11-character value goes through the phone watcher, which may show the image row and
		// start an image fetch.
		et_phone_input.setText(input_phone);
	}
	
	public void setInputTextVcode(String input_msg_vcode){
		et_textvcode_input.setText(input_msg_vcode);
	}

	public void setConfirmBtn(View confirmBtn) {
		// Until this is set, the text-code watcher changes nothing; afterwards only later edits
		// update its enabled state.
		this.confirmBtn = confirmBtn;
	}
	
	class InputTextVcodeTextChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Enabled from four characters: "123" leaves it disabled and "1234" enables it.
			if (confirmBtn != null)
				confirmBtn.setEnabled(s.length() >= 4 ? true : false);
		}
		
	}
	
	class InputPhoneTextChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs only at exactly 11 characters, so a 10-character edit leaves inputPhone,
			// checkMoblie and the image row from the last full number. Outside isDianXin a type 1
			// number shows the image row, fetches an image and moves focus there, and that focus
			// change runs checkInputPhone.
			if(s.length() == 11){
				inputPhone = s.toString();
				checkMoblie = Util.checkMoblie(inputPhone);
				if(checkMoblie == -1){
					fl_phone_error.setVisibility(View.VISIBLE);
				}
				else if (AppManager.isDianXin()) {
					if (checkMoblie == 3) {
						ll_img_vcode.setVisibility(View.GONE);
						fl_phone_error.setVisibility(View.GONE);
					} else {
						fl_phone_error.setVisibility(View.VISIBLE);
					}
				} else {
					if(checkMoblie == 1){
						ll_img_vcode.setVisibility(View.VISIBLE);
						getImageVcode(inputPhone);
						et_imgvcode_input.requestFocus();
					}
					else ll_img_vcode.setVisibility(View.GONE);
					fl_phone_error.setVisibility(View.GONE);
				}
			}
			// Clearing the field hides the phone error and the image row and tells the host
			// listener, if there is one.
			if(s.length() == 0){
				fl_phone_error.setVisibility(View.GONE);
				ll_img_vcode.setVisibility(View.GONE);
				if(noCXVipKnownBtnClicked != null)
					noCXVipKnownBtnClicked.onInputPhoneIsEmpty();
			}
				
		}
		
	}
	
	public interface KnownBtnClickListener {
		public void onNoCXVipKnownBtnClicked();
		
		public void onInputPhoneIsEmpty();
	}
	
	/**
	 * Passing null brings back the prompt dialog in checkOrderState and stops the empty-field
	 * callbacks.
	 */
	public void setKnownBtnClickListener(KnownBtnClickListener listener){
		this.noCXVipKnownBtnClicked = listener;
	}
	
	public interface InputTextListener{
		public void inputTextVcodeComlete();
	}
	
	/**
	 * 显示电话号码错误
	 */
	public void showInputPhoneVcodeError(){
		// Shows the frame with whatever prompt text was last set; the text is not changed here.
		fl_phone_error.setVisibility(View.VISIBLE);
	}


	
	public void showInputTextVcodeError(){
		fl_text_code_error.setVisibility(View.VISIBLE);
	}
}
