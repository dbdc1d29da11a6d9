/*
 * Shows contacts, each with an invite button whose action depends on the type set through setType.
 * With type 1, the button lists the contact's phone numbers in a dialog and sends a fixed SMS to
 * the number picked. With type 2, it passes the contact id to SinaWeiBoManager. Any other type,
 * including the default 0, makes the button do nothing.
 */
package com.ixvitro.views.listviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.manager.AppManager;
import com.ixvitro.manager.IntentManager;
import com.ixvitro.manager.SinaWeiBoManager;
import com.ixvitro.utils.ListUtil;
import com.ralveno.yilingFree.R;

import java.util.List;

public class InviteListView extends BaseListView {
	/**
	 * Invite channel: 1 for SMS, 2 for SinaWeiBoManager. It is read at click time, so setType also
	 * affects rows that are already bound.
	 */
	private int mType;

	public InviteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InviteListView(Context context) {
		super(context);
	}

	@Override
	public View getBaseView(LayoutInflater inflater, List<?> list, int position, View convertView, ViewGroup parent) {
		final ContactInfo info = (ContactInfo) list.get(position);
		View view;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invite_list_item_view, null);
			// The row view stores itself as its tag, so a recycled convertView resolves back to
			// the same view.
			convertView.setTag(convertView);
			view = convertView;
		} else {
			view = (View) convertView.getTag();
		}

		TextView nameView = (TextView) view.findViewById(R.id.name);
		nameView.setText(info.getName());

		Button button = (Button) view.findViewById(R.id.invite);
		// The listener is set again on every bind so it captures this row's contact rather than
		// the one the recycled row showed last.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mType == 1) {
					List<PhoneInfo> phoneInfoList = info.getPhoneInfoList();
					if (!ListUtil.isEmpty(phoneInfoList)) {
						// Numbers are copied in list order, so the dialog's which index maps
						// straight back into this array.
						final String numbers[] = new String[phoneInfoList.size()];
						for (int i = 0; i < phoneInfoList.size(); i++) {
							numbers[i] = phoneInfoList.get(i).getPhoneNumber();
						}
						new AlertDialog.Builder(mContext).setItems(numbers, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String number = numbers[which];
								String message = "我正在用【炫铃DIY】设置手机铃声哦，有了它就可以随时随地免流量畅享海量铃音不限次任意换。还能自己录制DIY彩铃和来电铃哦，推荐你也装一个玩玩，戳这里：http://app.example/pc/";
								IntentManager.sendSms(mContext, number, message);
							}
						}).show();
					} else {
						// A contact with no phone numbers gets a toast instead of a dialog.
						AppManager.makeText(mContext, R.string.contact_no_number);
					}
				} else if (mType == 2) {
					SinaWeiBoManager.getInstance().inviteFriend(mContext, info.getContactId());
				}
			}
		});
		return view;
	}

	public void setType(int type) {
		mType = type;
	}

}
