/*
 * Fills one row of a contact picker, either as a letter header with bind(listView, name) or as a
 * contact with avatar, name and check box with bind(listView, info). The selection lives in the
 * list that ContactListView.getSelectedContactList returns. The check box listener adds or removes
 * the bound contact there and asks the ContactListView to refresh. mType selects multi (0) or
 * single (1) selection. With SelectContactActivity the listener also updates that activity's
 * horizontal strip of chosen contacts; with SearchContactActivity it changes only the list.
 */
package com.ixvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvitro.activities.SearchContactActivity;
import com.ixvitro.activities.SelectContactActivity;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.views.listviews.ContactListView;
import com.ralveno.yilingFree.R;

import java.util.List;

public class ContactItemView extends LinearLayout {

	private Context mContext;

	private ViewHolder mHolder;

	private ContactListView mContactListView;
	private List<ContactInfo> mSelectedContactList;
	private ContactInfo mInfo;
	/**
	 * Defaults to 0, so rows allow multiple selection unless setType is called.
	 */
	private int mType; // 0 for multi, 1 for single

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void bind(ContactListView listView, ContactInfo info) {
		mContactListView = listView;
		this.mInfo = info;
		// Fetched again on every contact bind, so the listener works on the list from the latest
		// bind.
		mSelectedContactList = ContactListView.getSelectedContactList();
		mHolder.layout.setVisibility(View.VISIBLE);
		mHolder.tab.setVisibility(View.GONE);
		// Reset to 14 on every contact bind.
		mHolder.nameText.setTextSize(14);
		if (info.getAvatar() != null) {
			mHolder.image.setImageBitmap(ContactsManager.createBitmap(info
					.getAvatar()));
		} else {
			mHolder.image.setImageResource(R.drawable.phone_default);
		}
		mHolder.nameText.setText(info.getName());
		// contains relies on ContactInfo.equals.
		if (mSelectedContactList.contains(info)) {
			mHolder.checkBox.setBackgroundResource(R.drawable.icon_hook);
			// setChecked can fire onCheckedChanged. Because the box now matches the list, the
			// listener's contains guards make that call a no-op.
			mHolder.checkBox.setChecked(true);
		} else {
			mHolder.checkBox.setChecked(false);
			mHolder.checkBox.setBackgroundDrawable(null);
		}
	}

	/**
	 * Header rows leave mInfo unchanged. name must be non-null; toUpperCase uses the default
	 * locale.
	 */
	public void bind(ContactListView listView, String name) {
		mHolder.layout.setVisibility(View.GONE);
		mHolder.tab.setVisibility(View.VISIBLE);
		mHolder.tabText.setText(name.toUpperCase());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The guard means the holder and listener are created only once per view.
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.tab = (LinearLayout) findViewById(R.id.contact_tab);
			mHolder.tabText = (TextView) findViewById(R.id.contact_tab_text);
			mHolder.layout = (LinearLayout) findViewById(R.id.contact_layout);
			mHolder.image = (ImageView) findViewById(R.id.contact_avatar);
			mHolder.nameText = (TextView) findViewById(R.id.contact_name);
			mHolder.checkBox = (CheckBox) findViewById(R.id.contact_check_box);
			mHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public synchronized void onCheckedChanged(
								CompoundButton arg0, boolean isChecked) {
							// Contexts other than the two activities checked here make the
							// listener do nothing.
							if(mContext instanceof SelectContactActivity){	
								if (mType == 0) {
									LinearLayout selectedLayout = ((SelectContactActivity) mContext)
											.getSelectedLayout();
									// The guards keep duplicates out of the list and remove only
									// contacts that are present.
									if (isChecked
											&& !mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.add(mInfo);
										((SelectContactActivity) mContext)
												.getMultiHorizontalLayout()
												.addView(mInfo);
										// Reveals the selected strip when the first contact is
										// added.
										if (selectedLayout.getVisibility() == View.GONE) {
											selectedLayout
													.setVisibility(View.VISIBLE);
										}
										mContactListView.notifyDataSetChanged();
										// 选择联系人取消
									} else if (!isChecked
											&& mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.remove(mInfo);
										((SelectContactActivity) mContext)
												.getMultiHorizontalLayout()
												.removeView(mInfo);
										// Hides the strip once the last contact is removed.
										if (mSelectedContactList.size() == 0) {
											selectedLayout
													.setVisibility(View.GONE);
										}
										mContactListView.notifyDataSetChanged();
									}
								} else if (mType == 1) {
									if (isChecked
											&& !mSelectedContactList
													.contains(mInfo)) {
										// Clearing first leaves exactly one contact. For example,
										// with A selected, checking B leaves [B]; A's box is
										// cleared only when its row is bound again. In single mode
										// the strip is not updated.
										mSelectedContactList.clear();
										mSelectedContactList.add(mInfo);
										mContactListView.notifyDataSetChanged();
									} else if (!isChecked
											&& mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.remove(mInfo);
										mContactListView.notifyDataSetChanged();
									}
								}
								
							}
							if( mContext instanceof SearchContactActivity){
								if (mType == 0) {
									if (isChecked
											&& !mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.add(mInfo);
										mContactListView.notifyDataSetChanged();
										// 选择联系人取消
									} else if (!isChecked
											&& mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.remove(mInfo);
										mContactListView.notifyDataSetChanged();
									}
								} else if (mType == 1) {
									if (isChecked
											&& !mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.clear();
										mSelectedContactList.add(mInfo);
										mContactListView.notifyDataSetChanged();
									} else if (!isChecked
											&& mSelectedContactList
													.contains(mInfo)) {
										mSelectedContactList.remove(mInfo);
										mContactListView.notifyDataSetChanged();
									}
								}
								
							}
						
						}
					});
		}
	}

	/**
	 * Only 0 and 1 have any effect in the listener.
	 */
	public void setType(int type) {
		this.mType = type;
	}

	private static class ViewHolder {
		LinearLayout tab;
		TextView tabText;

		LinearLayout layout;
		ImageView image;
		TextView nameText;
		CheckBox checkBox;
	}
}
