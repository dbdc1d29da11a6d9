/*
 * Reads and deletes rows of the goods_info table, which are keyed by a text id made of cid, type
 * and goods id joined with semicolons. The lookup builds its SQL through getCursor, maps each row
 * with fetchDataFromCursor and closes the cursor in finally. Deletes go straight to the inherited
 * delete.
 */
package com.torvira.comm.record.dao;

import android.content.Context;
import android.database.Cursor;

import com.torvira.comm.record.bean.GoodsInfo;

/**
 * 商品数据管理
 * 
 * 
 */
public class GoodsInfoDao extends BaseDao {
	// 商品sku数据库表名称
	private static final String TABLE_NAME = "goods_info";
	// 数据库操作
	private static final String FIELDS = "name, synopsis, picpath, type, cid, isnew, goodsid,id";

	// 数据库访问开放接口

	public GoodsInfoDao(Context context) {
		super(context);
	}

	/**
	 * 根据商品id获取商品信息
	 * 
	 * @param cid
	 *            内容id
	 * @param type
	 *            内容包类型
	 * @param gid
	 *            商品sku
	 * @return 商品信息
	 */
	public GoodsInfo getGoodsInfoListByGid(int cid, int type, int gid) {
		Cursor cursor = null;
		GoodsInfo result = null;
		try {

			// The key is matched as one quoted string: cid 12, type 3 and gid 45 give
			// id='12;3;45'.
			cursor = getCursor("id='" + cid + ";" + type + ";" + gid + "'");
			if (cursor != null) {
				// If several rows match, the last one read wins. Null is returned when none match
				// or when an exception is swallowed.
				while (cursor.moveToNext()) {

					result = fetchDataFromCursor(cursor);
				}
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 获取cursor查询数据集
	 * 
	 * @param where
	 *            约束条件
	 * @return cursor查询数据集
	 */
	private Cursor getCursor(String where) {
		String fields = FIELDS;
		String sql = "select " + fields + " from " + TABLE_NAME;
		sql += " where " + where;
		return this.query(sql, null);
	}

	/**
	 * 从cursor数据集中提取商品信息
	 * 
	 * @param cursor
	 *            cursor数据集
	 * @return 商品信息
	 */
	private GoodsInfo fetchDataFromCursor(Cursor cursor) {
		GoodsInfo item = new GoodsInfo();
		item.setName(cursor.getString(0));
		item.setSynopsis(cursor.getString(1));
		item.setPicpath(cursor.getString(2));
		item.setType(cursor.getInt(3));
		item.setCid(cursor.getInt(4));
		item.setIsnew(cursor.getInt(5));
		item.setGoodsid(cursor.getInt(6));
		// Rebuilds the composite key from the cid, type and goodsid columns, in that order,
		// instead of reading the id column.
		item.setId(cursor.getInt(4) + ";" + cursor.getInt(3) + ";"
				+ cursor.getInt(6));
		return item;
	}

	/**
	 * 根据商品ID删除相应信息
	 * 
	 * @param cid
	 *            内容ID
	 * @param type
	 *            类型
	 * @param gid
	 *            商品ID
	 */
	public void deleteByGid(int cid, int type, int gid) {
		this.delete(TABLE_NAME, "id='" + cid + ";" + type + ";" + gid + "'",
				null);
	}

	/**
	 * 删除所有商品信息
	 */
	public void deleteAll() {
		// A null where clause removes every row in the table.
		this.delete(TABLE_NAME, null, null);
	}

}
