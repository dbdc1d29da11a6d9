package com.ixvitro.messagecenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;
import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class RSMessageManagerTest {

	/**
	 * A server reply with one message per id. Title, content and address come from the id, so a
	 * repeated id gives the same message.
	 */
	private static Message message(int... ids) {
		Message m = new Message();
		m.setLastTime("100");
		ArrayList<MessageInfo> list = new ArrayList<MessageInfo>();
		for (int id : ids) {
			MessageInfo info = new MessageInfo();
			info.setId(id);
			info.setTitle("t" + id);
			info.setContent("c" + id);
			info.setAddress("http://a/" + id);
			info.setTime("2015-01-01");
			list.add(info);
		}
		m.setMessageList(list);
		return m;
	}

	@Test
	public void unreadCountFollowsAddedReadAndDeletedMessages() {
		Context context = RuntimeEnvironment.getApplication();
		RSMessageManager manager = RSMessageManager.INSTANCE;
		// Sets up the manager's local store before any count is read.
		manager.InitMessage(context);
		assertEquals(0, manager.getNoneReadedMsgNum("2@@XX"));

		manager.addMessage(message(1, 2), "2@@XX");
		// a message already stored is not added twice
		manager.addMessage(message(2, 3), "2@@XX");
		assertEquals(3, manager.getNoneReadedMsgNum("2@@XX"));
		assertEquals(3, RSMessageUtil.getNoneReadMsgNum(context));

		// reading one (as MessageActivity stores it on leaving)
		Message local = RSMessageUtil.getMessageListByLoc(context);
		// Marks the first stored message read: 3 unread less 1 gives 2.
		local.getMessageList().get(0).setRead(1);
		RSMessageUtil.storeMessageListToLocal(context, local);
		assertEquals(2, manager.getNoneReadedMsgNum("2@@XX"));

		manager.delMsg(2, "2@@XX");
		// An id that is not stored changes nothing. Two messages remain, one of them unread.
		manager.delMsg(99, "2@@XX");
		assertEquals(1, manager.getNoneReadedMsgNum("2@@XX"));
		assertEquals(2, RSMessageUtil.getMessageListByLoc(context).getMessageList().size());
	}
}
