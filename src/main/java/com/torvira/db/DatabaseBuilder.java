package com.torvira.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库记录与对象之间的转换
 */
public abstract class DatabaseBuilder {

	public abstract Object build(Cursor cursor);

	/**
	 * Inverse of build: turns an object into column values for insert or update.
	 */
	public abstract ContentValues deconstruct(Object object);
}
