/*
 * Lays BaseDialog out as a panel anchored to the bottom of the screen. addButton stacks full-width
 * buttons vertically in the button row, addEndButton adds them to the content area with side
 * margins, and addIconButton fills the button row horizontally with equal-weight image-over-text
 * items. Button style is chosen by comparing the label with the cancel string. show hides an empty
 * title and sizes the view to the whole display before showing the dialog.
 */
package com.ixvitro.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitro.util.Util;
import com.ralveno.yilingFree.R;

public class DialogBottomLayout extends BaseDialog {


	/**
	 * Holds the same Context the superclass already stores in its own mContext.
	 */
	private Context mContext;

	public DialogBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}


	// actionButton布局
	@Override
	public BaseDialog addButton(String content, boolean tag, RingClickListener listener) {
		// Margins here are raw pixels, not dp.
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.bottomMargin = 16;
		mLayoutParams.gravity=Gravity.CENTER;
		
		Button mButton = new Button(mContext);
		// tag sets the enabled state and also picks the background for non-cancel buttons.
		mButton.setEnabled(tag);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText(content);
		mButton.setTextColor(Color.BLACK);
		mButton.setTextSize(18);
		mButton.setOnClickListener(listener);
		// Style is chosen by label text, so any button whose label equals the cancel string gets
		// the cancel look, whatever its listener does.
		if (content.equals(this.mContext.getString(R.string.cancel))) {
			mButton.setBackgroundResource(R.drawable.btn_bg_2_bg);
			mButton.setTag(R.drawable.btn_bg_2_bg); // 取消按钮
			// The extra top margin separates the cancel button from the buttons above it.
			mLayoutParams.topMargin = 15;
		}else {
			// Non-cancel buttons are tagged btn_bg_1_bg even when disabled and drawn with
			// btn_bg_1_cl, so the tag marks the button kind rather than its current background.
			mButton.setTag(R.drawable.btn_bg_1_bg);
			if (tag) {
				mButton.setBackgroundResource(R.drawable.btn_bg_1_bg);
			}else {
				mButton.setBackgroundResource(R.drawable.btn_bg_1_cl);
			}
		}


		mButtonLayout.addView(mButton, mLayoutParams);
		// Orientation is set on every call, so mixing this with addIconButton switches the whole
		// row to whichever was called last.
		mButtonLayout.setOrientation(LinearLayout.VERTICAL);
		
		return this;
	}
	
	// 添加到内容区域的按钮
	public BaseDialog addEndButton(String content, boolean tag, RingClickListener listener) {
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.bottomMargin = 16;
		// Side margins are 20 dp converted to pixels, while the bottom margin stays a fixed 16 px.
		mLayoutParams.leftMargin = Util.dip2px(mContext, 20);
		mLayoutParams.rightMargin = Util.dip2px(mContext, 20);
		
		Button mButton = new Button(mContext);
		mButton.setEnabled(tag);
		mButton.setGravity(Gravity.CENTER);
		mButton.setText(content);
		mButton.setTextSize(18);
		mButton.setTextColor(Color.BLACK);
		mButton.setOnClickListener(listener);
		if (content.equals(this.mContext.getString(R.string.cancel))) {
			mButton.setBackgroundResource(R.drawable.btn_bg_2_bg);
			mButton.setTag(R.drawable.btn_bg_2_bg); // 取消按钮
		}else {
			mButton.setTag(R.drawable.btn_bg_1_bg); 
			if (tag) {
				mButton.setBackgroundResource(R.drawable.btn_bg_1_bg);
			}else {
				mButton.setBackgroundResource(R.drawable.btn_bg_1_cl);
			}
		}


		// Goes into the content area, leaving the button row and its orientation untouched.
		mDialogContentLayout.addView(mButton, mLayoutParams);

		return this;
	}

	// 不封装button的布局（底部放图片和文字）
	@Override
	public BaseDialog addIconButton(int content, String s, boolean tag, RingClickListener listener) {
		LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = 10;
		mLayoutParams.rightMargin = 10;
		// Equal weights of 1 split the row's spare width evenly among the icon items.
		mLayoutParams.weight = 1.0f;

		LinearLayout mLinearLayout_In = new LinearLayout(mContext);

		mLinearLayout_In.setOrientation(LinearLayout.VERTICAL);
		ImageView mImageView = new ImageView(mContext);
		mImageView.setImageResource(content);
		mLinearLayout_In.addView(mImageView);
		TextView mTextView = new TextView(mContext);
		mTextView.setText(s);
		mTextView.setTextColor(getResources().getColor(R.color.black));
		mTextView.setTextSize(12);
		mTextView.setGravity(Gravity.CENTER);
		// The label fills the item's remaining space and is centred under the image.
		mLinearLayout_In.addView(mTextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLinearLayout_In.setOnClickListener(listener);

		mButtonLayout.addView(mLinearLayout_In, mLayoutParams);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		return this;
	}

	@Override
	public void show() {

		// An empty title is hidden so it takes no space.
		if (TextUtils.isEmpty(mContentText.getText().toString())) {
			mContentText.setVisibility(View.GONE);
		}

		Display mDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		// The layout is as large as the default display, with gravity pulling its content to the
		// bottom.
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(mDisplay.getWidth(), mDisplay.getHeight());
		mLayoutParams.gravity = Gravity.BOTTOM;
		// Unlike BaseDialog.show, this version does not check whether the Activity is finishing.
		mDialog.show();
		mDialog.setContentView(this,mLayoutParams);
	}

	@Override
	public void cancel() { // 仅在显示时取消
		// Checks whether the dialog is showing rather than whether the Activity is finishing.
		if (mDialog.isShowing()) {
			mDialog.cancel();
		}
	}
}
