/*
 * Row view for a message list. onFinishInflate looks up the title, content, time and background
 * views once into a ViewHolder, and build then fills them from a MessageInfo.
 */
package com.ixvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvira.api.bean.MessageInfo;
import com.ralveno.yilingFree.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageItemView extends LinearLayout {

	private ViewHolder mHolder;

	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MessageItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	private Context context;

	/**
	 * Depends on onFinishInflate having built mHolder, so the view must come from XML inflation.
	 * If the time string does not parse as a long, the exception is swallowed and the time view
	 * keeps its previous text.
	 */
	public void build(MessageInfo message, Context context) {
		// 把消息中对应的值展示在界面上
		mHolder.msgTitle.setText(message.getTitle());
		mHolder.msgContent.setText(message.getContent());
		try {
			// The message time is read as epoch milliseconds and formatted in the device's default
			// time zone with a 24-hour clock.
			String mCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(Long.parseLong(message.getTime())));

			mHolder.msgTime.setText(mCurrentTime);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The guard makes the lookups run only once, even if inflation finishes again.
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.msgTitle = (TextView) this
					.findViewById(R.id.Msg_number_tx);
			mHolder.msgContent = (TextView) this.findViewById(R.id.msgContent);
			mHolder.msgTime = (TextView) this.findViewById(R.id.msgTime);
			mHolder.layoutBg = (LinearLayout) this.findViewById(R.id.msg_row_bg);
		}
	}

	private static class ViewHolder {
		TextView msgTitle;
		TextView msgContent;
		TextView msgTime;
		LinearLayout layoutBg;
	}

}
