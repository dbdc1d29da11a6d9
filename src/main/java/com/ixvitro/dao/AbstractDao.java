/*
 * Base for data access objects that share one SQLite file, "IxviTro.db3". Each instance opens it
 * writable through DBUtil at schema version 9 when it is built. Subclasses use the protected
 * wrappers for queries, insert, update, delete and transactions, and all of them act on the one
 * handle held by the instance.
 */
package com.ixvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.utils.DBUtil;

public class AbstractDao {

	private Context mContext;
	private static final int DATABASE_VERSION = 9;

	public AbstractDao(Context context) {
		mContext = context;
		db = new DBUtil(mContext, "IxviTro.db3", null, DATABASE_VERSION).getWritableDatabase();
	}

	private SQLiteDatabase db;
	public static boolean mTransaction = false;

	/**
	 * Pair each call with commit or rollback on the same thread. commit marks the transaction
	 * successful before ending it, while rollback ends it without the mark, so its changes are
	 * discarded.
	 */
	protected void beginTransaction() {
		db.beginTransaction();
	}

	protected void commit() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	protected int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void dispose() {
		synchronized (db) {
			if ((db != null) && db.isOpen()) {
				db.close();
			}
		}
	}

	protected void execute(String sql) throws SQLException {
		db.execSQL(sql);
	}

	/**
	 * Reads column 0 of the first row, e.g. 3 for a COUNT(*) query that matched three rows. A null
	 * or empty cursor gives 0, and the cursor is closed on both paths that opened it.
	 */
	protected int getScalarValue(String sql, String[] selectionArgs) {
		Cursor cursor = query(sql, selectionArgs);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int cnt = cursor.getInt(0);
				cursor.close();
				return cnt;
			} else {
				cursor.close();
				return 0;
			}
		} else {
			return 0;
		}

	}

	/**
	 * A constraint violation is swallowed and 0 is returned, so callers treat any rowId above 0 as
	 * success; other SQL errors still propagate.
	 */
	protected long insert(String table, String nullColumnHack, ContentValues values) throws SQLException {

		long rowId = 0;
		try {
			rowId = db.insertOrThrow(table, nullColumnHack, values);
		} catch (SQLiteConstraintException localSQLiteConstraintException) {
		}
		return rowId;
	}

	/**
	 * 判断表是否已经存在
	 * @param tableName 表名
	 * @return 0表示未创建，大于0表示存在
	 */
	public int isCreateTable(String tableName) {
		String sql = "Select Count(*) From sqlite_master Where type='table' And name=?";
		return getScalarValue(sql, new String[] { String.valueOf(tableName) });
	}

	protected Cursor query(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return db.query(table, columns, selection, selectionArgs, null, null, null);
	}

	protected void rollback() {
		db.endTransaction();
	}

	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}
}
