/*
 * A LinearLayout, inflated from XML, that hosts itself in a Dialog; onFinishInflate finds the
 * title text, content area and button row and creates the Dialog, so no other method works before
 * inflation ends. Builder methods return this for chaining, and every button overload routes to
 * addButton(String, boolean, listener), whose base version adds nothing, so a subclass decides the
 * layout. show and cancel act only while the hosting Activity isn't finishing.
 */
package com.ixvitro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.yilingFree.R;

public class BaseDialog extends LinearLayout {
	protected Dialog mDialog;
	protected Context mContext;

	protected LinearLayout mButtonLayout;
	protected LinearLayout mDialogContentLayout;

	protected TextView mContentText;
	protected SharedPreferences sp;

	public BaseDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Mode 0 is MODE_PRIVATE; the preferences are shared with the default button's listener.
		sp = mContext.getSharedPreferences("RINGINFO", 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mContentText = (TextView) findViewById(R.id.dialog_name);
		mDialogContentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
		mButtonLayout = (LinearLayout) findViewById(R.id.dialog_button_layout);
		// The Dialog is created here rather than in the constructor, so mDialog is null until
		// inflation completes.
		mDialog = new Dialog(mContext);
		// Color 0 is fully transparent, so only this layout's own background shows.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public BaseDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public void show() {
		// The Context must be an Activity, or this cast throws.
		if (!((Activity) mContext).isFinishing()) {
			mDialog.show();
			// The content view is set after show(), with this layout filling the dialog window.
			mDialog.setContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void cancel() {
		if (!((Activity) mContext).isFinishing()) {
			mDialog.cancel();
		}
	}

	public BaseDialog addButton(int content, RingClickListener listener) {
		return addButton(this.mContext.getString(content), true, listener);
	}

	public BaseDialog addButton(int content) {
		// Clicking closes the dialog through the base listener, then stores ringType 22 in
		// RINGINFO; commit writes synchronously.
		return addButton(this.mContext.getString(content), true, new RingClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("ringType", 22);
				editor.commit();
			}
		});
	}

	public BaseDialog addButton(String content) {
		return addButton(content, true, new RingClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}
		});
	}

	public BaseDialog addButton(int content, boolean tag, RingClickListener listener) {
		return addButton(this.mContext.getString(content), tag, listener);
	}

	public BaseDialog addButton(String content, boolean tag, RingClickListener listener) {
		return this;
	}

	public BaseDialog addIconButton(int content, String text, boolean tag, RingClickListener listener) {
		return this;
	}

	public BaseDialog setContent(int content) {
		mContentText.setText(mContext.getString(content));
		return this;
	}

	public BaseDialog setContent(String content) {
		mContentText.setText(content);
		return this;
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	/**
	 * An inner class so it can reach mDialog; overrides call super.onClick to keep the closing
	 * behaviour.
	 */
	public class RingClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Cancels only when the dialog window has a WindowManager.
			if (mDialog.getWindow().getWindowManager() != null) {
				mDialog.cancel();
			}
		}
	}
}
