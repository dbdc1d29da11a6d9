package com.ralveno.yilingFree.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * Stands in for the system contacts provider (authority com.android.contacts), which Robolectric lacks.
 * An in-memory SQLite with the columns the app reads and writes: contacts (_id, display_name,
 * custom_ringtone) and data rows (raw_contact_id = contact_id, mimetype, data1..data15), queried
 * through a "data" view that joins the contact's display_name. Changes notify Contacts.CONTENT_URI.
 */
public class ContactsProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a fresh, empty provider for this test. */
	public static ContactsProviderStub register() {
		return Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact (its name row and its phone numbers, mobile) and returns its id, as the phone's own contacts app would. */
	public static long addContact(ContentResolver resolver, String name, String... numbers) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// The system provider refuses inserts into Contacts.CONTENT_URI and makes contacts from
		// raw contacts, but here the insert creates the contact row directly.
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		for (String number : numbers) {
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, number);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return id;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, custom_ringtone TEXT)");
		db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
				+ " is_super_primary INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW data AS SELECT d._id, d.raw_contact_id, d.raw_contact_id AS contact_id, c.display_name,"
				+ " d.mimetype, d.is_super_primary, d.data1, d.data2, d.data3, d.data5, d.data15"
				+ " FROM data_rows d JOIN contacts c ON c._id = d.raw_contact_id");
		return true;
	}

	/** contacts or data, from the first path segment. */
	private static boolean isData(Uri uri) {
		return "data".equals(uri.getPathSegments().get(0));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(isData(uri) ? "data" : "contacts", projection, MediaProviderStub.withId(uri, 2, selection), MediaProviderStub.withIdArgs(uri, 2, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(isData(uri) ? "data_rows" : "contacts", null, values);
		changed();
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update(isData(uri) ? "data_rows" : "contacts", values, MediaProviderStub.withId(uri, 2, selection), MediaProviderStub.withIdArgs(uri, 2, selectionArgs));
		changed();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db.delete(isData(uri) ? "data_rows" : "contacts", MediaProviderStub.withId(uri, 2, selection), MediaProviderStub.withIdArgs(uri, 2, selectionArgs));
		changed();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return isData(uri) ? ContactsContract.Data.CONTENT_TYPE : ContactsContract.Contacts.CONTENT_TYPE;
	}

	private void changed() {
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
	}
}
