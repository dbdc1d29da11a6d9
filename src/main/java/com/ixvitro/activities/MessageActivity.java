package com.ixvitro.activities;

import android.os.Bundle;

import com.torvira.api.bean.Message;
import com.ixvitro.messagecenter.RSMessageUtil;
import com.ixvitro.views.listviews.MessageListView;
import com.ralveno.yilingFree.R;

/**
 * 消息列表（本地消息），离开时保存已读状态
 */
public class MessageActivity extends BaseActivity {

	private MessageListView mListView;
	private Message mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_act);
		onBack();
		setTitle(getString(R.string.MsgTitle));
		mListView = (MessageListView) findViewById(R.id.msglistview);
		// The same Message object backs the adapter and is what onPause stores, so list changes
		// reach the file.
		mMessage = RSMessageUtil.getMessageListByLoc(this);
		mListView.setAdapter(mMessage.getMessageList());
		// 返回时让调用页刷新未读条数
		setResult(RESULT_OK);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, not only on finish, so read state is kept even if the process is
		// killed in the background.
		RSMessageUtil.storeMessageListToLocal(this, mMessage);
	}
}
