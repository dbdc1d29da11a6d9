/*
 * Shows message rows whose content is filled in by ObjetClass.build; the constructor turns haul
 * off. A tap marks the message read and, for type 3, hands it to ActivityManager.MsgDoApp. A long
 * press asks for confirmation before deleting the message through RSMessageManager and dropping it
 * from the adapter list.
 */
package com.ixvitro.views.listviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvira.api.bean.MessageInfo;
import com.obritor.ObjetClass;
import com.ixvitro.manager.ActivityManager;
import com.ixvitro.messagecenter.RSMessageManager;
import com.ixvitro.util.DialogUtil;
import com.ixvitro.views.MessageItemView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class MessageListView extends BaseListView {

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setHaul(false);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent) {

		MessageItemView messageView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_row, null);
		}
		// The cast requires message_row's root view to be a MessageItemView; otherwise it throws
		// ClassCastException.
		messageView = (MessageItemView) convertView;
		final MessageInfo info = (MessageInfo) list.get(position);
		ObjetClass.build(info, mContext, position, messageView);

		return messageView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		MessageInfo item = (MessageInfo) parent.getItemAtPosition(position);
		item.setRead(1);
		
		// Types 1 to 4 do not refresh the list here, so for them the read flag set above is only
		// redrawn by a later refresh.
		switch (item.getType()) {
		case 1:
		case 2:
		case 4:
			break;
		case 3:
			ActivityManager.MsgDoApp(mContext, item);
			break;
		default:
			notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

		DialogUtil.affirmDialog(mContext, mContext.getString(R.string.delthisMsg), null, null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageInfo item = (MessageInfo) parent.getItemAtPosition(position);

				RSMessageManager.INSTANCE.delMsg(item.getId(), "2@@XX");
				// The server delete has already been requested by this point; only the local
				// removal is skipped when the adapter list is null or empty.
				List<?> adapterList = getAdapterList();
				if (adapterList == null || adapterList.size() == 0) {
					return;
				}
				adapterList.remove(item);
				notifyDataSetChanged();
			}
		});

		// The dialog is shown regardless of outcome, and the base class decides the return value.
		return super.onItemLongClick(parent, view, position, id);
	}
	
}
