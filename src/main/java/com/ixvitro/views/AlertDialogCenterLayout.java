/*
 * Centered dialog content built on BaseDialog. onFinishInflate looks up every part and installs a
 * cancel listener on the inherited mDialog. Callers then chain init methods, each of which shows
 * one part (title, text, edit box, check box row, progress bar, left or right button) and returns
 * this. Parts that are never initialized keep the visibility the layout gives them. The WelnoZa
 * progress variant polls encoding progress on a background thread, posts it to the UI thread and
 * cancels the dialog at the end. Cancelling stops PlayRingManager while the bar is visible and
 * releases any stored WelnoZa.
 */
package com.ixvitro.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnoza.WelnoZa;
import com.ixvitro.dialog.BaseDialog;
import com.ixvitro.manager.PlayRingManager;
import com.ralveno.yilingFree.R;

import org.apache.http.client.HttpClient;

/**
 * 类说明 居中的dialog
 * 
 */
public class AlertDialogCenterLayout extends BaseDialog {
	
	private TextView mTitleText;
	private TextView mText;
	private EditText mEditText;
	private SeekBar mProgress;
	private LinearLayout mCheckBoxLayout;
	private CheckBox mCheckBox;
	private TextView mCheckboxText;
	private FrameLayout mLeftLayout;
	private FrameLayout mRightLayout;
	private LinearLayout mFillLayout;
	private WelnoZa mWelnoZa;
	HttpClient mHttpClient;
	/**
	 * initProgress(WelnoZa) casts this to Activity to reach the UI thread, so it must be an
	 * Activity.
	 */
	private Context mContext;

	public AlertDialogCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 *获取DIALOG的EditText
	 */
	public EditText getEditText() {
		return mEditText;
	}
	/**
	 *获取DIALOG的SeekBar
	 */
	public SeekBar getSeekBar() {
		return mProgress;
	}

	/**
	 * 设置中间CheckBox
	 */
	public AlertDialogCenterLayout initCheckBoxLayout(boolean isChecked,
			int text) {
		// text is a string resource id, not a literal.
		mCheckBoxLayout.setVisibility(View.VISIBLE);
		mCheckBox.setChecked(isChecked);
		mCheckboxText.setText(text);
		return this;
	}

	/**
	 * 显示EditText并设置提示文字
	 */
	public AlertDialogCenterLayout initEditText(int text) {
		mEditText.setVisibility(View.VISIBLE);
		// A 0 id keeps the layout's existing hint.
		if (text != 0) {
			mEditText.setHint(text);
		}
		mEditText.requestFocus();
		return this;
	}

	/**
	 * 设置左键，使用默认点击监听
	 */
	public AlertDialogCenterLayout initLeftButton(int textResId, int iconResId) {
		// The argument's static type is RingClickListener, so Java picks the RingClickListener
		// overload below, not the View.OnClickListener one.
		return initLeftButton(textResId, iconResId, new RingClickListener());
	}

	public AlertDialogCenterLayout initLeftButton(int textResId, int iconResId,
			View.OnClickListener l) {
		mLeftLayout.setVisibility(View.VISIBLE);
		// An icon id of 0 keeps the layout's default icon.
		if (iconResId != 0) {
			((ImageView) mLeftLayout.findViewById(R.id.dialog_left_icon))
					.setImageResource(iconResId);
		}
		((TextView) mLeftLayout.findViewById(R.id.dialog_left_text))
				.setText(textResId);
		mLeftLayout.setOnClickListener(l);
		// The comparison is on resource ids. Only R.string.cancel itself gets bg_1; any other id,
		// even one with the same wording, gets bg_2.
		if(textResId==R.string.cancel){
			mLeftLayout.findViewById(R.id.dialog_left_bg).setBackgroundResource(
					R.drawable.alert_btn_bg_1_bg);
		}else {
			mLeftLayout.findViewById(R.id.dialog_left_bg).setBackgroundResource(
					R.drawable.alert_btn_bg_2_bg);
		}
		return this;
	}

	/**
	 * 设置左键
	 */
	public AlertDialogCenterLayout initLeftButton(int textResId, int iconResId,
			RingClickListener l) {
		mLeftLayout.setVisibility(View.VISIBLE);
		if (iconResId != 0) {
			((ImageView) mLeftLayout.findViewById(R.id.dialog_left_icon))
					.setImageResource(iconResId);
		}
		((TextView) mLeftLayout.findViewById(R.id.dialog_left_text))
				.setText(textResId);
		mLeftLayout.setOnClickListener(l);
		if(textResId==R.string.cancel){
			mLeftLayout.findViewById(R.id.dialog_left_bg).setBackgroundResource(
					R.drawable.alert_btn_bg_1_bg);
		}else {
			mLeftLayout.findViewById(R.id.dialog_left_bg).setBackgroundResource(
					R.drawable.alert_btn_bg_2_bg);
		}
		return this;
	}

	/**
	 * 设置进度条
	 */
	public AlertDialogCenterLayout initProgress(final WelnoZa welnoZa) {
		// Kept so the cancel listener can release it.
		mWelnoZa=welnoZa;
		mProgress.setVisibility(View.VISIBLE);
		mProgress.setProgress(0);
		// Runs off the UI thread so the polling and the 500 ms sleeps do not block drawing.
		new Thread() {
			int i;
			public void run() {
				// Spins until the dialog is shown, so progress is only read while it is on screen.
				while(!mDialog.isShowing()){
				}
				// The i >= 100 check runs before the next read. When getEncodePercent returns 1.0,
				// i becomes 100 and is posted, and the loop breaks on the next pass, about 500 ms
				// later.
				while(mDialog.isShowing()){
					if(i >= 100){
						break;
					}
				i=(int) (welnoZa.getEncodePercent() * 100);
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						mProgress.setProgress(i);
					}
				});

				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
				// Reached either at 100 percent or once the dialog stops showing. cancel triggers
				// the OnCancelListener, which stops the ring and releases mWelnoZa.
				mDialog.cancel();
			};
		}.start();

		return this;
	}
	
	/**
	 * Only resets and shows the bar; unlike the WelnoZa overload it starts no polling.
	 */
	public AlertDialogCenterLayout initProgress(HttpClient httpCilent) {
		this.mHttpClient = httpCilent;
		mProgress.setVisibility(View.VISIBLE);
		mProgress.setProgress(0);
		return this;
	}

	/**
	 * 设置右键
	 */
	public AlertDialogCenterLayout initRightButton(int textResId, int iconResId) {
		return initRightButton(textResId, iconResId, new RingClickListener());
	}

	public AlertDialogCenterLayout initRightButton(int textResId,
			int iconResId, RingClickListener l) {
        // Only the right button reveals mFillLayout; the left button does not.
        mFillLayout.setVisibility(View.VISIBLE);
		mRightLayout.setVisibility(View.VISIBLE);
		if (iconResId != 0) {
			((ImageView) mRightLayout.findViewById(R.id.dialog_right_icon))
					.setImageResource(iconResId);
		}
		((TextView) mRightLayout.findViewById(R.id.dialog_right_text))
				.setText(textResId);
		mRightLayout.setOnClickListener(l);
		// Same cancel-id rule as the left button, but here the background view is cast to
		// ImageView.
		if(textResId==R.string.cancel){
			((ImageView) mRightLayout.findViewById(R.id.dialog_right_bg)).setBackgroundResource(
					R.drawable.alert_btn_bg_1_bg);
		}else {
			((ImageView) mRightLayout.findViewById(R.id.dialog_right_bg)).setBackgroundResource(
					R.drawable.alert_btn_bg_2_bg);
		}
		return this;
	}

	/**
	 * 设置中间文字显示框 int类型
	 */
	public AlertDialogCenterLayout initText(int text) {
		// Resolves the id through mContext and delegates to the String overload.
		return initText(mContext.getString(text));
	}
	
	/**
	 * 设置中间文字显示框 String类型
	 */
	public AlertDialogCenterLayout initText(String text) {
		mText.setText(text);
		mText.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * 设置最上边标题
	 */
	public AlertDialogCenterLayout initTitle(int text) {
		// The delegated call's return value is dropped and this is returned directly, which is the
		// same object.
		initTitle(mContext.getString(text));
        return this;
	}

	public AlertDialogCenterLayout initTitle(Spanned text) {
		mTitleText.setText(text);
		mTitleText.setVisibility(View.VISIBLE);
		return this;
	}
	public AlertDialogCenterLayout initTitle(String text) {
		mTitleText.setText(text);
		mTitleText.setVisibility(View.VISIBLE);
		return this;
	}
	/**
	 * CheckBox是否选中
	 */
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
	/**
	 * dialog是否正在显示
	 */
	@Override
	public boolean isShowing() {
		// Delegates to the inherited mDialog.
		return mDialog.isShowing();
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitleText = (TextView) findViewById(R.id.dialog_title);
		mEditText = (EditText) findViewById(R.id.dialog_edit);
		mText = (TextView) findViewById(R.id.dialog_text);
		// Adds 8 px between lines, and lets long text scroll inside the TextView.
		mText.setLineSpacing(8f, 1f);
		mText.setMovementMethod(ScrollingMovementMethod.getInstance());
		mProgress = (SeekBar) findViewById(R.id.dialog_progress);
		mCheckBoxLayout = (LinearLayout) findViewById(R.id.dialog_checkbox_layout);
		mCheckBox = (CheckBox) findViewById(R.id.dialog_checkbox);
		mCheckboxText = (TextView) findViewById(R.id.dialog_checkbox_text);
		mLeftLayout = (FrameLayout) findViewById(R.id.dialog_left);
		mRightLayout = (FrameLayout) findViewById(R.id.dialog_right);
        mFillLayout = (LinearLayout) findViewById(R.id.button_center_fill);
        // mDialog is inherited from BaseDialog and must already be non-null when inflation
        // finishes.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// A visible progress bar is the condition for calling PlayRingManager.stop().
				if(mProgress.getVisibility() == View.VISIBLE){
					PlayRingManager.stop();
				}
				if (mWelnoZa != null) {
					mWelnoZa.release();
				}
			}
		});
		
	}
}
