/*
 * Static helpers that read and change the device's contacts, call log, contact ringtones and
 * contact photos. They also pass a local contact store through ContactsDao. getContacts builds
 * ContactInfo objects from the contacts Data table, with numbers, e-mails, QQ ids, photos and a
 * pinyin sort key. getCommonlyUsedContact ranks call-log numbers by call count and maps them onto
 * a caller-supplied local contact list. The setContactRing overloads write or clear the
 * custom_ringtone column for ring URIs that RingManager resolves. One static ContactInfo is shared
 * through getCurrentContact and setCurrentContact, and setContactRing reads it.
 */
package com.ixvitro.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.torvira.api.bean.Ring;
import com.ixvitro.bean.ContactInfo;
import com.ixvitro.bean.PhoneInfo;
import com.ixvitro.dao.ContactsDao;
import com.ixvitro.utils.ListUtil;
import com.ixvitro.utils.PinyinsUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsManager {
	/**
	 * Shared slot behind getCurrentContact and setCurrentContact; it is created lazily, and every
	 * read through getCurrentContact overwrites its contact id with -1.
	 */
	private static ContactInfo contactInfo;

	/**
	 * Returns null for a null array; otherwise the first decode only fills opts with the image
	 * size, and that size is passed on so getResizedImage can pick a sample rate.
	 */
	public static Bitmap createBitmap(byte[] mContactPHOTO) {
		Bitmap bm = null;
		if (mContactPHOTO != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();    
			opts.inJustDecodeBounds = true;    
			BitmapFactory.decodeByteArray(mContactPHOTO, 0, mContactPHOTO.length, opts);     
			int height=opts.outHeight;
			int width=opts.outWidth;
			bm = getResizedImage(mContactPHOTO, width, height);
		}
		return bm;
	}

	/**
	 * Each ring is passed with a null contact list and flag true, which takes the clearing branch
	 * of setContactRing; that branch never reads the list.
	 */
	public static void delContactRing(Context context, ArrayList<Ring.RingInfo> ringList) {
		int size = ringList.size();
		for (int i = 0; i < size; i++) {
			Ring.RingInfo info = ringList.get(i);
			setContactRing(context, info, null, true);
		}
	}

	/**
	 * Each of these DAO wrappers opens its own ContactsDao, makes one call and disposes it before
	 * returning the result.
	 */
	public static boolean deleteContactByLoc(Context context, long _id) {
		ContactsDao dao = new ContactsDao(context);
		boolean ism = dao.deleteContact(_id);
		dao.dispose();
		return ism;
	}

	/**
	 * Returns at most 10 entries taken from locContactList, ordered by how often their numbers
	 * appear in the call log.
	 */
	public static List<ContactInfo> getCommonlyUsedContact(Context context, List<ContactInfo> locContactList) {
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		ContentResolver contentResolver = context.getContentResolver();
		String sdkVersion = android.os.Build.VERSION.SDK;
		// Below API 14 the call log is grouped and counted by the query itself, and contacts are
		// matched by exact name.
		if (Integer.valueOf(sdkVersion).intValue() < 14) {
			// The selection text closes the WHERE condition and appends a group by on number, so
			// count(*) counts calls per number and the sort order puts the most-called first.
			Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, "count(*) as count" },
					"1=1) group by(number", null, " count desc ");
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						ContactInfo commonInfo = new ContactInfo();
						String name = cursor.getString(0);
						String number = cursor.getString(1);
						// Calls with no cached name fall back to the number, which then only
						// matches a local contact whose name is that number.
						if (!TextUtils.isEmpty(name)) {
							commonInfo.setName(name);
						} else {
							commonInfo.setName(number);
						}
						int locSize = locContactList.size();
						ContactInfo contactInfo = null;
						for (int i = 0; i < locSize; i++) {
							ContactInfo info = locContactList.get(i);
							String locName = info.getName();
							if (commonInfo.getName().equals(locName)) {
								contactInfo = info;
								break;
							}
						}
						if (contactInfo != null) {
							contactInfoList.add(contactInfo);
						}
						if(contactInfoList.size() == 10){
							break;
						}
					}
				} finally {
					cursor.close();
				}
			}
		} else {
			List<ContactInfo> callList = new ArrayList<ContactInfo>();
			// Sorting by number puts every call to the same number in adjacent rows, so one pass
			// can count them.
			Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER }, null, null, " number desc ");
			if (cursor != null) {
				try {
					String lastNumber = null;
					ContactInfo comInfo = null;
					while (cursor.moveToNext()) {
						String number = cursor.getString(0);
						// A new number starts a fresh counter entry; a repeated number adds one to
						// the entry just added.
						if (!number.equals(lastNumber)) {
							comInfo = new ContactInfo();
							comInfo.setName(number);
							comInfo.setCount(1);
							callList.add(comInfo);
							lastNumber = number;
						} else {
							comInfo.setCount(comInfo.getCount() + 1);
						}
					}
					// CountComparator decides the ranking order of the collected numbers.
					Collections.sort(callList, new ContactInfo.CountComparator());
					int count = callList.size();
					for (int i = 0; i < count; i++) {
						ContactInfo callCocntactInfo = callList.get(i);
						ContactInfo contactInfo = null;
						String callName = callCocntactInfo.getName();
						// Only the last 7 characters are matched, so differing prefixes still
						// match: +8613812345678 becomes 2345678, and that suffix is found inside
						// 13812345678.
						if(!TextUtils.isEmpty(callName) && callName.length() > 7){
							callName = callName.substring(callName.length() - 7, callName.length());
						}
						int locSize = locContactList.size();
						for (int j = 0; j < locSize; j++) {
							ContactInfo info = locContactList.get(j);
							List<PhoneInfo> phoneInfoList = info.getPhoneInfoList();
							if (phoneInfoList != null) {
								for (PhoneInfo phoneInfo : phoneInfoList) {
									String phoneNumber = phoneInfo.getPhoneNumber();
									if (phoneNumber.contains(callName)) {
										contactInfo = info;
										break;
									}
								}
								if(contactInfo != null){
									break;
								}
							}
							
						}
						if(contactInfo != null){
							// The id and tab are written onto the call-log entry, but the list
							// receives the matching local contact itself.
							callCocntactInfo.setContactId(contactInfo.getContactId());
							callCocntactInfo.setTab(2);
							contactInfoList.add(contactInfo);
						}
						if(contactInfoList.size() == 10){
							break;
						}
					}
				} finally {
					cursor.close();
				}
			}
		}

		return contactInfoList;
	}

	public static ContactInfo getContactInofBy_id(Context context, long contactId) {
		ContactsDao dao = new ContactsDao(context);
		ContactInfo info = dao.getContactCursorBy_id(contactId);
		dao.dispose();
		return info;
	}

	/**
	 * The _id filter matches at most one contact; null is returned when no row exists or its
	 * custom_ringtone is empty.
	 */
	public static Uri getContactRingUri(Context context, long contacId) {
		Uri ringUri = null;
		String selection = "_id" + " = " + contacId;
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "custom_ringtone" }, selection, null, null);
		String ringtoneUriStr = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ringtoneUriStr = cursor.getString(cursor.getColumnIndex("custom_ringtone"));
			}
		}
		if (!TextUtils.isEmpty(ringtoneUriStr)) {
			ringUri = Uri.parse(ringtoneUriStr);
		}

		return ringUri;
	}

	/**
	 * Returns null when the contact has no custom ringtone URI.
	 */
	public static Ringtone getContactRingtone(Context context, long contactId) {
		Ringtone contactRing = null;
		Uri contactRingUri = getContactRingUri(context, contactId);
		if (contactRingUri != null) {
			contactRing = RingtoneManager.getRingtone(context, contactRingUri);
		}
		return contactRing;
	}

	public static List<ContactInfo> getContacts(Context context, String phoneType) {
		return getContacts(context, phoneType, null);
	}

	/**
	 * Reads every Data row matching the phoneType selection and groups them by contact; if
	 * phoneNumberList is non-empty, only copies of the contacts it names are returned.
	 */
	public static List<ContactInfo> getContacts(Context context, String phoneType, List<ContactInfo> phoneNumberList) {
		Cursor cursor = context.getContentResolver()
				.query(Data.CONTENT_URI,
						new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL,
								Im.PROTOCOL, Photo.PHOTO, Data.MIMETYPE }, phoneType, null, Data.CONTACT_ID + " desc");
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		if (cursor != null) {
			try {
				// These counters are declared once outside the row loop, so each index counts
				// numbers of that type across all contacts read, in cursor order.
				int mobileCount = 0;
				int homephoneCount = 0;
				int workphoneCount = 0;
				int homefaxCount = 0;
				int workfaxCount = 0;
				int otherCount = 0;
				int customCount = 0;
				// Rows come sorted by contact id descending, so all rows of one contact are
				// adjacent and a change of id marks a new contact.
				long last_contactId = 0;
				ContactInfo contactInfo = null;
				while (cursor.moveToNext()) {
					// 联系人Id
					long contactId = cursor.getLong(0);
					if (last_contactId != contactId) {
						// 联系人名字
						String name = cursor.getString(1);
						contactInfo = new ContactInfo();
						contactInfo.setTab(3);
						contactInfo.setContactId(contactId);
						contactInfo.setName(name);

						if (!TextUtils.isEmpty(name)) {
							StringBuffer pinyinBuffer = new StringBuffer();
							// A trailing space is appended to the pinyin; the key is kept only if
							// it begins with a lowercase letter, and any other start sorts under
							// "#".
							pinyinBuffer.append(PinyinsUtil.getFullPinYin(name).toLowerCase()).append(" ");
							if (TextUtils.isEmpty(pinyinBuffer.toString())) {
								contactInfo.setPinyin("#");
							}
							char c = pinyinBuffer.toString().charAt(0);
							if (c >= 'a' && c <= 'z') {
								contactInfo.setPinyin(pinyinBuffer.toString());
							} else {
								contactInfo.setPinyin("#");
							}
						} else {
							contactInfo.setPinyin("#");
						}

						contactInfoList.add(contactInfo);
						last_contactId = contactId;
					}
					// Column 7 is the MIME type and decides which kind of data the row carries:
					// phone, photo, e-mail or IM.
					String dataType = cursor.getString(7);
					if (dataType.equals(Phone.CONTENT_ITEM_TYPE)) {
						// 得到手机号码
						String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
						if (phoneNumber.indexOf("-") != -1) {
							phoneNumber = phoneNumber.replace("-", "");
						}
						// 提取手机类型
						int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
						String label = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
						// The label is the platform's display text for the type, or the custom
						// label for custom numbers.
						String phoneType2 = Contacts.Phones.getDisplayLabel(context, type, label).toString();

						PhoneInfo info = new PhoneInfo();
						info.setLabel(phoneType2);

						// Types other than mobile, home, work, home fax, work fax and other all
						// fall into "custom".
						if (Phone.TYPE_MOBILE == type) {
							info.setIndex(mobileCount);
							info.setPhoneType("mobile");
							mobileCount++;
						} else if (Phone.TYPE_HOME == type) {
							info.setIndex(homephoneCount);
							info.setPhoneType("homephone");
							homephoneCount++;
						} else if (Phone.TYPE_WORK == type) {
							info.setIndex(workphoneCount);
							info.setPhoneType("workphone");
							workphoneCount++;
						} else if (Phone.TYPE_FAX_HOME == type) {
							info.setIndex(homefaxCount);
							info.setPhoneType("homefax");
							homefaxCount++;
						} else if (Phone.TYPE_FAX_WORK == type) {
							info.setIndex(workfaxCount);
							info.setPhoneType("workfax");
							workfaxCount++;
						} else if (Phone.TYPE_OTHER == type) {
							info.setIndex(otherCount);
							info.setPhoneType("other");
							otherCount++;
						} else {
							info.setIndex(customCount);
							info.setPhoneType("custom");
							customCount++;
						}
						// Spaces and dashes are both stripped from the stored number.
						info.setPhoneNumber(phoneNumber.replace(" ", "").replace("-", ""));
						contactInfo.addPhone(info);
					} else if (dataType.equals(Photo.CONTENT_ITEM_TYPE)) {
						byte[] contactIcon = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
						contactInfo.setAvatar(contactIcon);
					} else if (dataType.equals(Email.CONTENT_ITEM_TYPE)) {
						String email = cursor.getString(cursor.getColumnIndex("data1"));
						contactInfo.addEmail(email);
					} else if (dataType.equals(CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
						String qQ = cursor.getString(cursor.getColumnIndex("data1"));
						String protocol = cursor.getString(cursor.getColumnIndex("data5"));
						// An IM id is kept only when both the id and the protocol are present and
						// the protocol matches the QQ constant compared as a string.
						if (!TextUtils.isEmpty(qQ) && !TextUtils.isEmpty(protocol)) {
							if (String.valueOf(Im.PROTOCOL_QQ).equals(protocol)) {
								contactInfo.addQQ(qQ);
							}
						}
					}
				}
				// Contacts are ordered with ContactComparator after all rows are read.
				Collections.sort(contactInfoList, new ContactInfo.ContactComparator());
			} finally {
				cursor.close();
			}
			// For each requested entry in order, the first contact with the same contact id is
			// cloned, and the request's _id, kind and contact id are copied onto the clone;
			// requests with no match are dropped.
			List<ContactInfo> contactList = new ArrayList<ContactInfo>();
			if (!ListUtil.isEmpty(phoneNumberList)) {
				int count = phoneNumberList.size();
				for (int i = 0; i < count; i++) {
					ContactInfo info = phoneNumberList.get(i);
					int infoSize = contactInfoList.size();
					for (int j = 0; j < infoSize; j++) {
						contactInfo = contactInfoList.get(j);
						if (info.getContactId() == contactInfo.getContactId()) {
							int _id = info.get_id();
							int kind = info.getKind();
							long contactId = info.getContactId();
							try {
								info = (ContactInfo) contactInfo.clone();
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
							info.set_id(_id);
							info.setKind(kind);
							info.setContactId(contactId);
							info.setName(contactInfo.getName());
							contactList.add(info);
							break;
						}
					}
				}
				return contactList;
			}
			return contactInfoList;
		}
		return contactInfoList;
	}

	/**
	 * Returns numbers joined by "," within a contact and "|" between contacts, for example A with
	 * 111 and 222 and B with 333 gives "111,222|333".
	 */
	public static StringBuffer getCotractPhones(Context context, List<ContactInfo> contactList) {
		StringBuffer buffer = new StringBuffer();
		StringBuffer nameBuffer = new StringBuffer();
		if (!ListUtil.isEmpty(contactList)) {
			for (ContactInfo info : contactList) {
				String name = info.getName();
				List<PhoneInfo> phoneNumberList = info.getPhoneInfoList();
				if (!ListUtil.isEmpty(phoneNumberList)) {
					// A contact with no name is labelled by its first number.
					if (TextUtils.isEmpty(name) && !ListUtil.isEmpty(phoneNumberList)) {
						name = phoneNumberList.get(0).getPhoneNumber();
					}
					for (PhoneInfo phoneNum : phoneNumberList) {
						buffer.append(phoneNum.getPhoneNumber());
						if (phoneNumberList.indexOf(phoneNum) != phoneNumberList.size() - 1) {
							buffer.append(",");
						}
					}
				}
				nameBuffer.append(name);
				// The separator is added after each contact except the last one found by indexOf,
				// including contacts with no numbers.
				if (contactList.indexOf(info) != contactList.size() - 1) {
					buffer.append("|");
					nameBuffer.append("|");
				}
			}
		}
		return buffer;
	}

	/**
	 * Every call sets the shared contact's id to -1, including an instance stored by
	 * setCurrentContact.
	 */
	public static ContactInfo getCurrentContact() {
		if (contactInfo == null) {
			contactInfo = new ContactInfo();
		}
		contactInfo.setContactId(-1);
		return contactInfo;
	}

	public static List<ContactInfo> getLocContactList(Context context) {
		ContactsDao dao = new ContactsDao(context);
		List<ContactInfo> info = dao.getContactList(context);
		dao.dispose();
		return info;
	}

	/**
	 * The width and height are the source size; the sample rate doubles until both divided values
	 * are at most 100, so 400x300 tries 1 and 2 and stops at 4, decoding about 100x75.
	 */
	public static Bitmap getResizedImage(byte[] mContactPHOTO, int newWidth, int newHeight) {
		Bitmap bm = null;
		if (mContactPHOTO != null) {
			//宽或高大于100像素时采样率加倍，直到宽高都不超过100像素
			int size = 1;
			while(newWidth/size > 100 || newHeight/size > 100){
				size *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();  
			options.inSampleSize = size;      
			bm = BitmapFactory.decodeByteArray(mContactPHOTO, 0, mContactPHOTO.length, options);
		}
		return bm;
	}

	// 判断是否为系统默认铃声文件
	public static boolean isDefaulRing(Context context, Uri result) {

		// The test is a string comparison with the phone's current default ringtone URI; a null on
		// either side gives false.
		Uri withAppendedId = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		
		if(result != null && withAppendedId != null && withAppendedId.toString().equals(result.toString())){
			return true;
		}
		return false;
	}

	/**
	 * The ring is first resolved to a URI by RingManager.searchRingtone.
	 */
	public static boolean isDefaulRing(Context context, Ring.RingInfo info) {
		Uri result = RingManager.searchRingtone(context, info);
		return isDefaulRing(context, result);
	}

	public static ContactInfo queryMode(Context context, long contactId) {
		ContactsDao dao = new ContactsDao(context);
		ContactInfo info = dao.isExistMode(contactId);
		dao.dispose();
		return info;
	}

	//根据铃声统计设置过该铃声的联系人数量
	@SuppressWarnings("finally")
	public static int searchRingsetted(Context context, Ring.RingInfo info) {
		int count = 0;
		// Returns 0 when the ring resolves to no URI; otherwise counts contacts whose
		// custom_ringtone equals its string form.
		Uri uri = RingManager.searchRingtone(context, info);
		if (uri != null) {
			Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { BaseColumns._ID }, "custom_ringtone=?",
					new String[] { uri.toString() }, null);
			try {
				if (cursor != null) {
					while (cursor.moveToNext()) {
						count++;
					}
				}
			} catch (Exception e) {
				cursor.close();
				return count;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * Finds the first raw contact of the contact, then looks for an existing photo Data row of
	 * that raw contact: it updates that row, or inserts a new one when none exists.
	 */
	public static boolean setContactIcon(Context context, Bitmap photo, long contactId) {
		boolean flag = false;
		long raw_contact_id = 0;
		try {
			ContentResolver contact_r = context.getContentResolver();
			String[] projection = new String[] { ContactsContract.Data.RAW_CONTACT_ID };
			String selection = ContactsContract.Data.CONTACT_ID + " = " + contactId;
			Cursor c = contact_r.query(ContactsContract.Data.CONTENT_URI, projection, selection, null, null);
			if (c != null && c.moveToFirst()) {
				raw_contact_id = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
			}
			c.close();

			Uri uri = Uri.parse("content://com.android.contacts/data");
			String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + raw_contact_id + " AND " + ContactsContract.Data.MIMETYPE + " = '"
					+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

			Cursor logself = context.getContentResolver().query(uri, null, where, null, null);
			int iPid = logself.getColumnIndexOrThrow("_id");
			int photoid = -1;
			while (logself.moveToFirst()) {
				photoid = logself.getInt(iPid);
				break;
			}
			logself.close();

			byte[] photoBt = null;
			if (photo != null) {
				ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the bytes.
				photo.compress(Bitmap.CompressFormat.PNG, 100, bOutputStream);
				photoBt = bOutputStream.toByteArray();
			}
			// Nothing is written for a null or empty image or a contact id of -1, and the result
			// stays false.
			if (photoBt != null && photoBt.length != 0 && contactId != -1) {
				ContentValues values = new ContentValues();
				values.put("raw_contact_id", raw_contact_id);
				values.put("is_super_primary", 1);
				values.put("data15", photoBt);
				values.put("mimetype", "vnd.android.cursor.item/photo");
				if (photoid > 0) {
					int param = context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "_id = " + photoid, null);
					flag = param > 0;
				} else if (ContentUris.parseId(context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values)) > 0) {
					return true;
				} else {
					flag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	public static int setContactRing(Context context, Ring.RingInfo info, List<ContactInfo> contactList) {
		return setContactRing(context, info, contactList, false);
	}

	/**
	 * With flag true the ring's URI from updateRing is cleared from every contact that uses it;
	 * otherwise the ring is inserted and set on the listed contacts; either way the count of
	 * updated contacts is returned.
	 */
	public static int setContactRing(Context context, Ring.RingInfo info, List<ContactInfo> contactList, boolean flag) {
		int j = 0;
		if (flag) {
			Uri uri = RingManager.updateRing(context, info, true);
			ContentValues values = new ContentValues();
			values.putNull("custom_ringtone");
			// If the ring being cleared is the phone's default ringtone, the default ringtone is
			// set to null as well.
			if(isDefaulRing(context, uri)){
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, null);
			}
			j = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "custom_ringtone=\"" + uri.toString() + "\"", null);
		} else {
			Uri uri = RingManager.insertRing(context, info);
			if (uri != null) {
				{
					StringBuffer stringBuffer = new StringBuffer();
					// Builds the id list for the IN clause, for example contacts 5, 9 and 12 give
					// "5,9,12"; the comma is skipped only after the element that is the same
					// object as the list's last.
					for (ContactInfo contactInfo : contactList) {
						stringBuffer.append(contactInfo.getContactId());
						if (contactList.get(contactList.size() - 1) != contactInfo) {
							stringBuffer.append(",");
						}
						// getCurrentContact sets the shared id to -1 just before this test, so the
						// test holds and each listed contact is also added to the local store.
						if (getCurrentContact().getContactId() == -1) {
							addContactToLoc(context, contactInfo);
						}
					}

					ContentValues values = new ContentValues();
					values.put("custom_ringtone", uri.toString());
					j = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id in( " + stringBuffer + ")", null);
				}
			}
		}
		return j;
	}

	/**
	 * Whatever is stored here has its contact id reset to -1 on the next getCurrentContact call.
	 */
	public static void setCurrentContact(ContactInfo contactInfo) {
		ContactsManager.contactInfo = contactInfo;
	}

	public static boolean addContactToLoc(Context context, ContactInfo contactInfo) {
		ContactsDao dao = new ContactsDao(context);
		boolean addContact = dao.addContact(contactInfo, context);
		dao.dispose();
		return addContact;
	}

	public static boolean updateContactByLoc(Context context, ContactInfo contactInfo) {
		ContactsDao dao = new ContactsDao(context);
		boolean updateContact = dao.updateContact(contactInfo);
		dao.dispose();
		return updateContact;
	}

}
