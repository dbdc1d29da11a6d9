/*
 * Keeps a bounded list of search keywords in table_history of the SearchDBHelper database. insert
 * first removes any copy of the keyword, evicts a row once the count reaches the limit, then
 * appends, so each keyword appears once and newer rows get higher _id values. getAll returns them
 * newest first, and each public method opens and closes its own connection.
 */
package com.ixvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.db.SearchDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	private final static int DEFAULT_MAX_ROW_COUNT = 15;// 默认历史搜索表记录长度
	private SearchDBHelper dbHelper;
	private String table = "table_history";
	/**
	 * Row count at which insert evicts one entry before adding.
	 */
	private int maxRowCount;// 历史记录最大条数

	/** 构造 **/
	public SearchHistoryDao(Context context) {
		dbHelper = new SearchDBHelper(context);
		maxRowCount = DEFAULT_MAX_ROW_COUNT;
	}

	/** 添加 **/
	public void insert(String key) {
		// 打开写连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 先删除已存在的
		remove(key, db);
		// 超出最大条数时删除最早的一条
		Cursor cursor = db.rawQuery("select * from " + table, null);
		// The duplicate is removed before counting, so re-adding a stored keyword at 15 rows drops
		// to 14 and evicts nothing; the evicted row is the first one the unordered select returns.
		if (cursor != null && cursor.getCount() >= maxRowCount) {
			cursor.moveToFirst();
			String tmpKey = cursor.getString(cursor
					.getColumnIndex("keyword"));
			remove(tmpKey, db);
		}
		// 创建数据容器
		ContentValues values;
		values = new ContentValues();
		values.put("keyword", key);
		db.insert(table, null, values);
		db.close();
	}

	/** 获取全部 **/
	public List<String> getAll() {
		// Stays null, not an empty list, when the table has no rows.
		List<String> keyList = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + table
				+ " ORDER BY _id DESC ", null);
		if (cursor != null && cursor.getCount() > 0) {
			keyList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				keyList.add(cursor.getString(cursor
						.getColumnIndex("keyword")));
			}
			cursor.close();
		}
		db.close();
		return keyList;
	}

	public void remove() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 清空所有记录
		db.execSQL("delete from " + table);
		// 重置id走向
		db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + table + "'");
		db.close();
	}

	/** 删除关键字对应的记录 **/
	public void remove(String key, SQLiteDatabase db) {
		// The caller supplies the open database and closes it; the keyword is bound as a
		// parameter.
		db.execSQL("delete from " + table + " where keyword = ?",
				new Object[] { key });
	}

}
