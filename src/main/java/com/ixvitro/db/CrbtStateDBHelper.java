package com.ixvitro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 号码的彩铃状态记录
 */
public class CrbtStateDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "table_crbt";
	private static final int DB_VERSION = 1;

	public CrbtStateDBHelper(Context context) {
		// DB_NAME is the database file name; the table inside uses the same name.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_crbt (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " phone TEXT, state TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
