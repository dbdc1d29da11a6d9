/*
 * Renders contacts as grid cells showing an avatar, a name and a delete badge, and reuses cell
 * views through a ViewHolder tag. Items of kind 0 show a contact, and items of kind 1 show an add
 * button with no name. showDelIcon sets the badge flag on every item and redraws. Tapping a badge
 * opens a confirmation dialog, and only when ContactsManager reports a successful delete is the
 * entry removed from the list and the grid refreshed.
 */
package com.ixvitro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.manager.IconManager;
import com.ixvitro.util.DialogUtil;
import com.ralveno.yilingFree.R;

import java.util.ArrayList;

public class ContactAdapter extends ArrayListAdapter<ContactInfo> {

	public ContactAdapter(Activity context) {
		super(context);
	}

	/**
	 * Caches the child views of one inflated cell, so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		ImageView friends_icon;
		ImageView Del_icon;
		TextView name;
	}

	/**
	 * Looks up the item when the badge is tapped; a null item shows no dialog. The list entry is
	 * removed only after the delete returns true, so a failed delete leaves the grid as it was.
	 */
	private void delClick(int position) {
		final ContactInfo con = (ContactInfo) getItem(position);
		if (con != null) {
			String message = mContext.getString(R.string.delContact, con.getName());
			DialogUtil.affirmDialog(mContext, message, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete runs inside the confirm listener and is keyed by the contact's
					// _id.
					boolean result = ContactsManager.deleteContactByLoc(mContext, con.get_id());
					if (result) {
						getList().remove(con);
						notifyChanged();
					}
				}
			});
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.friendsring_gridview_row, null);
			holder = new ViewHolder();
			holder.friends_icon = (ImageView) convertView.findViewById(R.id.friends_icon);
			holder.Del_icon = (ImageView) convertView.findViewById(R.id.del_icon);
			holder.name = (TextView) convertView.findViewById(R.id.friends_info);
			// Storing the holder as the tag lets the else branch recover it when the framework
			// passes back a recycled view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<ContactInfo> list = getList();
		// Requires a list to be set; position comes from the framework within getCount.
		ContactInfo contactInfo = list.get(position);
		if (contactInfo.getKind() == 0) {
			// If no bitmap can be built from the avatar, the default contacts icon is shown;
			// otherwise the bitmap is rounded by IconManager first.
			Bitmap bitmap = ContactsManager.createBitmap(contactInfo.getAvatar());
			if (null != bitmap) {
				bitmap = IconManager.toRoundCorner(bitmap, mContext);
				holder.friends_icon.setImageBitmap(bitmap);
			} else {
				holder.friends_icon.setImageResource(R.drawable.invite_icon_contacts);
			}

			holder.name.setText(contactInfo.getName());
		} else if (contactInfo.getKind() == 1) {
			holder.friends_icon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ringset_contacts_btn_add));
			// The name is cleared because a recycled cell may still show an earlier contact's
			// name.
			holder.name.setText("");
		}
		// Visibility is set in both branches because recycled cells carry the previous item's
		// badge state.
		if (contactInfo.isShowDel()) {
			holder.Del_icon.setVisibility(View.VISIBLE);
		} else {
			holder.Del_icon.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so it captures this bind's position rather
		// than the one the view was first inflated for.
		holder.Del_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("dele Id", ":" + position);
				delClick(position);
			}
		});
		return convertView;
	}

	public void showDelIcon(boolean show) {
		ArrayList<ContactInfo> list = getList();
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setShowDel(show);
			}
		}
		// Redraws even when no list is set, in which case getCount reports zero.
		notifyDataSetChanged();
	}
}
