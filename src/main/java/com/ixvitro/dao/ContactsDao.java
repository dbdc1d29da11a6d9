/*
 * Stores chosen contacts in the "contact" table as contactid, nick_name and kind, keyed by _id,
 * and rebuilds full contacts from those rows. getContactList reads every row and sends the
 * positive contactids to ContactsManager through a "contact_id in(...)" selection. It then sorts
 * the results with ContactComparator and appends the row with _id 7 last. Inserting or deleting a
 * row sets ContactFragment.isRefresh to true.
 */
package com.ixvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvitro.bean.ContactInfo;
import com.ixvitro.fragment.ContactFragment;
import com.ixvitro.manager.ContactsManager;
import com.ixvitro.utils.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsDao extends AbstractDao {

	private static final String TABLE_NAME = "contact";

	private static final String FIELDS = "contactid, nick_name, kind, _id";

	public ContactsDao(Context context) {
		super(context);
	}

	/**
	 * contactid is left out when it is not positive, so the column keeps whatever default the
	 * table gives it.
	 */
	private ContentValues add(ContactInfo contactInfo, Context context) {
		ContentValues values = null;
		if (contactInfo != null) {
			values = new ContentValues();

			if (contactInfo.getContactId() > 0) {
				values.put("contactid", contactInfo.getContactId());
			}
			values.put("nick_name", contactInfo.getName());
			values.put("kind", contactInfo.getKind());
		}

		return values;
	}

	private ContactInfo fetchDataFromCursor(Cursor cursor) {
		ContactInfo info = new ContactInfo();
		info.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		info.setName(cursor.getString(cursor.getColumnIndex("nick_name")));
		info.setKind(cursor.getInt(cursor.getColumnIndex("kind")));
		info.setContactId(cursor.getLong(cursor.getColumnIndex("contactid")));
		return info;
	}

	/**
	 * An id of 0 drops the where clause and returns every row, so callers pass 0 to mean all
	 * contacts.
	 */
	private Cursor getContactCursor(long contertId) {
		String sql = "select " + FIELDS + " from " + TABLE_NAME;
		sql = contertId != 0 ? sql + " where contactid=" + contertId : sql;
		return query(sql, null);
	}

	public boolean addContact(ContactInfo contactInfo, Context context) {
		boolean result = false;
		// The cursor opened here is closed before returning.
		Cursor cursor = getContactCursor(contactInfo.getContactId());
		// Inserts only when no row has this contactid. With contactid 0 the lookup covers the
		// whole table, so the insert happens only while the table is empty.
		if (cursor == null || cursor.getCount() <= 0) { //不存在则新建
			ContactFragment.isRefresh = true;
			long rowId = insert(TABLE_NAME, null, add(contactInfo, context));
			if (rowId > 0) {
				result = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public boolean deleteContact(long id) {
		ContactFragment.isRefresh = true;
		long delCount = delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(id) });
		return delCount > 0;
	}

	/** 根据联系人id来获取联系人 */
	public ContactInfo getContactCursorBy_id(long id) {

		String sql = "select " + FIELDS + " from " + TABLE_NAME + " where _id=" + id;
		Cursor cursor = query(sql, null);
		ContactInfo contactInfo = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactInfo = fetchDataFromCursor(cursor);
			}
		}
		cursor.close();

		return contactInfo;
	}

	public List<ContactInfo> getContactList(Context context) {

		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		List<ContactInfo> contactInfosTemp = null;
		ContactInfo otherContact = null;

		Cursor cursor = getContactCursor(0);
		if (cursor != null) {
			contactInfosTemp = new ArrayList<ContactInfo>();
			try {
				while (cursor.moveToNext()) {
					ContactInfo contactInfo = fetchDataFromCursor(cursor);
					// Rows without a positive contactid get pinyin "#" and are kept out of the
					// ContactsManager lookup; of these, only the row whose _id is 7 is kept.
					if (contactInfo.getContactId() > 0) { //不是其他联系人
						contactInfosTemp.add(contactInfo);
					} else {//其他联系人，其_id为7
						contactInfo.setPinyin("#");
						if (contactInfo.get_id() == 7) {
							otherContact = contactInfo;
						}
					}
				}

			} finally {
				cursor.close();
			}

		}

		//对非其他联系人的进行排序
		if (!ListUtil.isEmpty(contactInfosTemp)) {
			StringBuffer sb = new StringBuffer();
			sb.append("contact_id in(");
			// For ids 3, 5 and 9 this builds "contact_id in(3,5,9)"; the comma is skipped by
			// comparing each element with the last one by reference.
			for (ContactInfo info : contactInfosTemp) {
				sb.append(info.getContactId());
				if (contactInfosTemp.get(contactInfosTemp.size() - 1) != info) {
					sb.append(",");
				}

			}
			sb.append(")");
			contactInfos.addAll(ContactsManager.getContacts(context, sb.toString(), contactInfosTemp));
			Collections.sort(contactInfos, new ContactInfo.ContactComparator());
		}

		// The _id 7 row is appended after sorting so it stays at the end, and only when
		// ContactsManager returned at least one contact.
		if (!ListUtil.isEmpty(contactInfos)) {
			contactInfos.add(otherContact);
		}

		return contactInfos;
	}

	/** 根据联系人的id来判断是否存在 */
	public ContactInfo isExistMode(long contactId) {

		// Returns the first row that matches contactId, or null when none match or the query
		// throws; as in getContactCursor, an id of 0 matches any row.
		String sql = "select " + FIELDS + " from " + TABLE_NAME;
		sql = contactId != 0 ? sql + " where contactid=" + contactId : sql;

		Cursor cursor = query(sql, null);

		ContactInfo info = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				info = fetchDataFromCursor(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {

				cursor.close();
			}
		}

		return info;
	}

	public boolean updateContact(ContactInfo contactInfo) {
		ContentValues cv = new ContentValues();
		// A contactId of 0 is written as SQL NULL; otherwise the id is stored as a string value.
		// The row is chosen by _id.
		cv.put("contactid", contactInfo.getContactId() != 0 ? String.valueOf(contactInfo.getContactId()) : null);
		return update(TABLE_NAME, cv, " _id=?", new String[] { String.valueOf(contactInfo.get_id()) }) > 0;

	}
}
