package com.ralveno.yilingFree.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;

import org.robolectric.Robolectric;

/**
 * Stands in for the system media provider (authority media), which Robolectric lacks: one in-memory
 * SQLite table of audio files (_id, title, _display_name, _data, _size, mime_type and the is_* flags)
 * behind content://media/{internal|external}/audio/media[/id], so a ring entered into MediaStore
 * can be found again, made the default and named.
 */
public class MediaProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a fresh, empty provider for this test. */
	public static MediaProviderStub register() {
		return Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _display_name TEXT, _data TEXT,"
				+ " _size INTEGER, mime_type TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		return true;
	}

	/**
	 * The selection narrowed to the row whose id ends the uri, when the uri has at least idSegments
	 * path segments (content://media/external/audio/media/7 selects row 7; the collection selects
	 * all). The id is a selection argument: withIdArgs gives the arguments.
	 */
	static String withId(Uri uri, int idSegments, String selection) {
		if (uri.getPathSegments().size() < idSegments) {
			return selection;
		}
		return selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
	}

	/** The arguments of withId's selection: the given ones, then the uri's id. */
	static String[] withIdArgs(Uri uri, int idSegments, String[] selectionArgs) {
		if (uri.getPathSegments().size() < idSegments) {
			return selectionArgs;
		}
		String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
		args[args.length - 1] = String.valueOf(ContentUris.parseId(uri));
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("audio", projection, withId(uri, 4, selection), withIdArgs(uri, 4, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("audio", null, values);
		// Unlike the system media provider, inserts, updates and deletes here notify no observers.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("audio", values, withId(uri, 4, selection), withIdArgs(uri, 4, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("audio", withId(uri, 4, selection), withIdArgs(uri, 4, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// For a collection uri this gives the first row's mime_type, where the system provider
		// gives a directory type.
		Cursor cursor = query(uri, new String[] { "mime_type" }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
