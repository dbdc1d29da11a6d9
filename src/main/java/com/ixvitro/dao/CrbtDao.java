/*
 * Keeps one state string per phone number in "table_crbt", together with the time it was last
 * written, in a database from CrbtStateDBHelper. Each method opens the writable database itself,
 * and insert, update and remove() close it when they finish.
 */
package com.ixvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.db.CrbtStateDBHelper;

public class CrbtDao {
	
	private CrbtStateDBHelper dbHelper;
	private String table = "table_crbt";

	public CrbtDao(Context context) {
		
		dbHelper = new CrbtStateDBHelper(context);
	}
	
	/**
	 * Works as an upsert: a phone that already has a row goes through update, which opens its own
	 * handle, and otherwise a new row is added. Both paths stamp the current time in milliseconds.
	 */
	public void insert(String state, String phone) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + table + " where phone=?", new String[] { String.valueOf(phone) });
		if (cursor != null && cursor.getCount() > 0) {

			update(state, phone);
			cursor.close();
			db.close();
		} else {

			ContentValues cv = new ContentValues();
			cv.put("phone", phone);
			cv.put("state", state);
			cv.put("time", System.currentTimeMillis());
			db.insert(table, null, cv);
			db.close();
		}
	}
	
	/**
	 * Returns {state, time}; both entries stay null when the phone has no row.
	 */
	public String[] queryCrbt(String phone) {
		
		String[] s = new String[2];
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + table + " where phone=?", new String[] { String.valueOf(phone) });
		if (cursor != null && cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			s[0] = cursor.getString(cursor.getColumnIndex("state"));
			s[1] = cursor.getString(cursor.getColumnIndex("time"));
			cursor.close();
		}
		
        return s;
	}
	public void remove() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from " + table);
		// Clearing the sqlite_sequence entry restarts any autoincrement key for this table from 1.
		db.execSQL("DELETE FROM sqlite_sequence WHERE name = '" + table + "'");
		db.close();
	}
	/**
	 * Runs on the caller's database and leaves it open.
	 */
	public void remove(String keyword,SQLiteDatabase db) {
		
		db.execSQL("delete from "+table+" where keyword = ?", new Object[] { String.valueOf(keyword) });
	}
	
	public void update(String state, String phone) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		cv.put("time", System.currentTimeMillis());
		db.update(table, cv, "phone=?", new String[] { phone });
		db.close();
	}
	
	
}
