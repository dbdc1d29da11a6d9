package com.ixvitro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史记录
 */
public class SearchDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "table_history";
	private static final int DB_VERSION = 1;

	public SearchDBHelper(Context context) {
		// DB_NAME is the database file name; the table inside uses the same name.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " keyword TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
