package com.ixvitro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已下载铃音的价格信息(copType/copPrice/cflag)，按ringId对应下载的铃音
 */
public class DownloadDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "table_download";
	private static final int DB_VERSION = 1;

	public DownloadDBHelper(Context context) {
		// DB_NAME is the database file name; the table inside uses the same name.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_download (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " ringId TEXT, copType INTEGER, copPrice INTEGER, cflag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
