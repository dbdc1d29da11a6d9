/*
 * Collects user feedback of at most 200 characters, with a live count of how many are left, and
 * posts it on a background thread through RingApiManager. The send disables the upload button and
 * puts a progress text in the title. The thread reports back through mHandler, which restores the
 * title, shows the message, enables the button again, and finishes the screen on success.
 */
package com.ixvitro.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvira.api.bean.BaseModel;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.RingApiManager;
import com.ralveno.yilingFree.R;

public class FeedBackActvity extends BaseActivity {

	/**
	 * Created in onCreate on the main thread, so handleMessage runs where view updates are
	 * allowed.
	 */
	private Handler mHandler;//异步操作任务

	private EditText et;
	private EditText feedback_phone;//用户手机号

	private TextView TextTitle;
	private TextView tv_text_size;

	private Button btnRight; // 右侧button

	/**
	 * Written by uploadFeedback just before the thread starts, and read by that thread as the text
	 * to send.
	 */
	private String str; // 上传内容的信息

	private final int FeedHandler = 1;

	/**
	 * 初始化handler
	 */
	private void initHandler() {
		/**
		 * 异步处理 处理
		 */
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case FeedHandler:
					String str = (String) msg.obj;
					TextTitle.setText(R.string.feedbackTitle);
					AppManager.makeText(mContext, str);
					btnRight.setClickable(true);
					// arg1 is the success flag from the thread: 1 when the server code was 1,
					// otherwise 0.
					if (msg.arg1 == 1) {
						/**
						 * 提交成功后 finish当前activity
						 */
						et.setText("");// 用户成功提交反馈后，将EditText中的内容清空
						finish();
					}
					break;
				}
			}

		};
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		onBack();
		et = (EditText) findViewById(R.id.feedback_et);
		TextTitle = (TextView) findViewById(R.id.title_text);
		TextTitle.setText(R.string.feedbackTitle);
		btnRight = (Button) findViewById(R.id.title_right);
		feedback_phone = (EditText) findViewById(R.id.feedback_phone);
		tv_text_size = (TextView) findViewById(R.id.tv_text_size);

		btnRight.setVisibility(View.VISIBLE);
		TextTitle.setVisibility(View.VISIBLE);
		btnRight.setText(R.string.UpLoad);
		//反馈内容
		btnRight.setOnClickListener(uploadClick);

		/**
		 * 对输入文本实时字数统计
		 */
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// E.g. pasting to 205 characters gives len -5, so the text is cut to 200; the
				// setText call re-enters this method with len 0, and the counter shows 0.
				int len = 200 - s.length();
				if (len >= 0) {
					tv_text_size.setText("" + len);
				} else {
					/**
					 * 输入文本超过最大字符数后截取多余的文字
					 */
					et.setText(s.subSequence(0, 200));
					et.setSelection(200);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initHandler();
		initView();
	}

	/**
	 * 
	 * 数据上传
	 */
	private View.OnClickListener uploadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The keyboard is hidden before validation, so it closes even when the text is
			// rejected.
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

			// Trimmed first, so text of only spaces counts as empty and shows the tip.
			String str = et.getText().toString().trim();

			//反馈内容为空
			if (TextUtils.isEmpty(str)) {
				tipError();

			} else {
				uploadFeedback(str);
			}
		}

	};

	/**
	 * 反馈内容为空
	 */
	private void tipError() {
		AppManager.makeText(mContext, R.string.feedbacktip);
	}

	private void uploadFeedback(String str) {
		this.str = str;
		TextTitle.setText(mContext.getString(R.string.feedbacking));
		// Blocks repeat submissions until the handler enables the button again.
		btnRight.setClickable(false);
		new feedbackThread().start();
	}

	private class feedbackThread extends Thread {

		public void run() {
			BaseModel model = RingApiManager.getInstance(mContext).feedBack(mContext, str);
			if (model != null) {
				int success = 0;
				String reuest_msg;
				// Only server code 1 counts as success; every other code is a failure.
				switch (model.getCode()) {
				case 1:
					success = 1;
					break;
				default:
					success = 0;
					break;
				}
				reuest_msg = model.getMsg();
				// The server's message is preferred; a local success or failure string is used
				// only when it is empty.
				if (TextUtils.isEmpty(reuest_msg)) {
					switch (model.getCode()) {
					case 1:
						reuest_msg = mContext.getString(R.string.feedbackSucc);
						break;
					default:
						reuest_msg = mContext.getString(R.string.feedbackFail);
						break;
					}
				}
				// arg1 carries the success flag that the handler checks before finishing. When the
				// model is null a failure message is sent so the button is enabled again.
				mHandler.obtainMessage(FeedHandler, success, 1, reuest_msg).sendToTarget();
			} else {
				mHandler.obtainMessage(FeedHandler, 0, 1, mContext.getString(R.string.feedbackFail)).sendToTarget();
			}
		}
	}
}
