/*
 * Stores and queries records in goodRecord and goods rows in goods_info, using the inherited
 * query, insert, update and delete helpers. Reads build SQL in a private cursor method, map each
 * row in a fetch method and close the cursor in finally; errors become null, false, empty-string
 * or partial results. Records of type 0 are purchases, and a record added with type 1 gets its
 * type replaced by an id from record_info. A record's gid holds the same semicolon-joined key as
 * goods_info.id, which is how the two tables are joined.
 */
package com.torvira.comm.record.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.torvira.api.bean.DataInfo;
import com.torvira.comm.record.bean.GoodsInfo;
import com.torvira.comm.record.bean.HasBoughtRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品购买相关记录管理
 * 
 * 
 */
public class HasBoughtDao extends BaseDao {

	// 购买记录对应数据表名称
	private static final String TABLE_NAME = "goodRecord";
	// 商品sku数据库表名称
	private static final String TABLE_GOODS = "goods_info";
	// 购买记录表操作
	private static final String FIELDS = "puid, gid,recordType,orderId,boughtDate";
	// 购买记录
	private static final int TYPE_BOUGHT = 0;
	// 收藏等记录
	private static final int TYPE_OTHER = 1;

	// 数据库访问开放接口

	public HasBoughtDao(Context context) {
		super(context);
	}

	/**
	 * 根据用户id查询购买记录
	 * 
	 * @param sid
	 *            用户id，为0表示未登录过
	 * @param offSet
	 *            起始位置
	 * @param limit
	 *            截取数量
	 * @return 购买记录
	 */
	public List<HasBoughtRecord> getHasBoughtListByPuid(String sid,
			int offSet, int limit) {
		// Stays null only when getCursor yields no cursor. Otherwise an empty list means no rows,
		// and an exception mid-loop leaves the rows read so far.
		List<HasBoughtRecord> result = null;
		Cursor cursor = getCursor(sid, offSet, limit);
		if (cursor != null) {

			try {
				result = new ArrayList<HasBoughtRecord>();
				while (cursor.moveToNext()) {
					HasBoughtRecord item = fetchDataFromCursor(cursor);
					result.add(item);
				}
			} catch (Exception ex) {
				ex.fillInStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
		}
		return result;
	}

	/**
	 * 获取cursor查询数据集
	 * 
	 * @param puid
	 *            用户id
	 * @param offSet
	 *            起始位置
	 * @param limit
	 *            截取数量
	 * @return cursor查询数据集
	 */
	private Cursor getCursor(String puid, int offSet, int limit) {
		// SQLite treats a negative LIMIT as no limit, so limit 0 means all rows: offSet 10 and
		// limit 0 become LIMIT 10,-1, which returns every row from the eleventh on.
		if (limit == 0) {
			limit = -1;
		}
		String fields = FIELDS;
		String sql = "select " + fields + " from " + TABLE_NAME;
		String[] args = null;
		// puid must not be null. SQLite evaluates AND before OR, so a logged-in user gets all of
		// their own rows of any type plus the type-0 rows stored under puid 0; puid "0" gets only
		// the latter.
		if (!puid.equals("0")) {
			sql += " where puid =? or puid=0 and recordType=" + 0;
			args = new String[] { puid };
		} else {
			sql += " where puid=0 and recordType=" + 0;
		}
		sql += " LIMIT " + offSet + "," + limit;
		return this.query(sql, args);
	}

	/**
	 * 从cursor数据集中提取购买记录
	 * 
	 * @param cursor
	 *            cursor数据集
	 * @return 购买记录信息
	 */
	private HasBoughtRecord fetchDataFromCursor(Cursor cursor) {
		// Column positions follow the FIELDS order: puid, gid, recordType, orderId, boughtDate.
		HasBoughtRecord item = new HasBoughtRecord();
		item.setPuid(cursor.getString(0));
		item.setGid(cursor.getString(1));
		item.setRecordType(cursor.getInt(2));
		item.setOrderId(cursor.getString(3));
		item.setBoughtDate(cursor.getString(4));
		return item;
	}

	/**
	 * 根据用户id查询已购买商品
	 * 
	 * @param puid
	 *            用户id
	 * @param offSet
	 *            起始位置
	 * @param limit
	 *            截取数量
	 * @param unique
	 *            是否需要去重，true去重
	 * @return 已购买商品信息
	 */
	public List<DataInfo> getGoodsInfoListByPuid(String puid, int offSet,
			int limit, boolean unique) {
		Cursor cursor = null;
		// Null only when no cursor is returned. Exceptions while reading are dropped, and the rows
		// read so far are returned.
		List<DataInfo> result = null;

		// unique selects the DISTINCT query, which merges rows whose eight selected columns are
		// all equal, such as the same goods bought twice on the same date.
		if (unique) {
			cursor = getGoodsInfoCursorNoRepeat(puid, offSet, limit);
		} else {
			cursor = getGoodsInfoCursor(puid, offSet, limit);
		}
		if (cursor != null) {

			try {
				result = new ArrayList<DataInfo>();
				while (cursor.moveToNext()) {
					DataInfo item = fetchGoodsDataFromCursor(cursor);
					result.add(item);
				}
			} catch (Exception ex) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
		}
		return result;
	}

	/**
	 * 获取cursor查询数据集
	 * 
	 * @param puid
	 *            用户id
	 * @param offSet
	 *            起始位置
	 * @param limit
	 *            截取数量
	 * 
	 * @return cursor查询数据集
	 */
	private Cursor getGoodsInfoCursor(String puid, int offSet, int limit) {
		if (limit == 0) {
			limit = -1;
		}
		// LEFT JOIN links each goods row to its records through the composite key. The filter on
		// puid and recordType, both from goodRecord, then drops goods rows with no matching
		// record, because their joined columns are null.
		String sql = "SELECT g.[name],g.synopsis,g.picpath,g.type,g.cid,g.isnew,g.goodsid,r.boughtDate from "
				+ TABLE_GOODS + " as g LEFT JOIN " + TABLE_NAME + " as r ON g.id=r.gid";
		String[] args = null;
		if (!puid.equals("0")) {
			sql += " where puid =? or puid=0 and recordType="
					+ TYPE_BOUGHT;
			args = new String[] { puid };
		} else {
			sql += " where puid=0 and recordType=" + TYPE_BOUGHT;
		}
		sql += " LIMIT " + offSet + "," + limit;
		return this.query(sql, args);
	}

	/**
	 * 获取cursor查询数据集
	 * 
	 * @param puid
	 *            用户id
	 * @param offSet
	 *            起始位置
	 * @param limit
	 *            截取数量
	 * 
	 * @return cursor查询数据集
	 */
	private Cursor getGoodsInfoCursorNoRepeat(String puid, int offSet, int limit) {
		if (limit == 0) {
			limit = -1;
		}
		// This is the same query as getGoodsInfoCursor except for DISTINCT. LIMIT applies after
		// duplicates are removed, so offsets count distinct rows.
		String sql = "SELECT distinct g.[name],g.synopsis,g.picpath,g.type,g.cid,g.isnew,g.goodsid,r.boughtDate from "
				+ TABLE_GOODS
				+ " as g LEFT JOIN "
				+ TABLE_NAME
				+ " as r ON g.id=r.gid";
		String[] args = null;
		if (!puid.equals("0")) {
			sql += " where puid =? or puid=0 and recordType="
					+ TYPE_BOUGHT;
			args = new String[] { puid };
		} else {
			sql += " where puid=0 and recordType=" + TYPE_BOUGHT;
		}
		sql += " LIMIT " + offSet + "," + limit;

		return this.query(sql, args);
	}

	/**
	 * 从cursor数据集中提取商品信息
	 * 
	 * @param cursor
	 *            cursor数据集
	 * @return 商品信息
	 */
	private DataInfo fetchGoodsDataFromCursor(Cursor cursor) {
		// Positions match the SELECT list, with index 7 being the record's boughtDate.
		DataInfo item = new DataInfo();
		item.setName(cursor.getString(0));
		item.setSynopsis(cursor.getString(1));
		item.setPicpath(cursor.getString(2));
		item.setType(cursor.getInt(3));
		item.setCid(cursor.getInt(4));
		item.setSpid(cursor.getString(4));
		item.setIsnew(cursor.getInt(5));
		item.setGoodsid(cursor.getInt(6));
		item.setBoughtDate(cursor.getString(7));
		return item;
	}

	/**
	 * 添加再数据表购买记录表中
	 * 
	 * @param item
	 *            购买记录
	 * @return 插入的行id或更新的行数，-1表示未处理
	 * @exception android.database.SQLException
	 *                exception exception
	 */
	public long addHasBought(final HasBoughtRecord item, String recName)
			throws android.database.SQLException {
		// -1 is returned for any record type other than 0 or 1.
		long result = -1;
		switch (item.getRecordType()) {
		case 0:
			// A purchase already on file for this puid and gid keeps its row and only gets the new
			// orderId, so result is the updated row count rather than a row id.
			if (!puidAndGidIsExist(item)) {
				ContentValues values = FI2CV(item);
				result = this.insert(TABLE_NAME, null, values);
			} else {
				ContentValues values = new ContentValues();
				values.put("orderId", item.getOrderId());
				String where = "gid=? and recordType="
						+ TYPE_BOUGHT + " and puid=?";
				result = this.update(TABLE_NAME, values, where,
						new String[] { String.valueOf(item.getGid()),
								String.valueOf(item.getPuid()) });
			}
			break;
		case 1:
			// The incoming item is changed in place: type 1 is replaced by the record_info id for
			// recName, or by 0 if none is found, which is the purchase type.
			item.setRecordType(getRecordType(recName));
			ContentValues values = FI2CV(item);
			result = this.insert(TABLE_NAME, null, values);
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * 购买记录中用户ID和商品ID是否同时存在
	 * 
	 * @param item
	 *            购买记录
	 * @return puid和gid同时存在返回true
	 */
	public boolean puidAndGidIsExist(final HasBoughtRecord item) {
		Cursor cursor = null;
		try {
			String sql = "select " + FIELDS + " from " + TABLE_NAME;
			// Only purchase rows count. A matching row of another type returns false, and so does
			// any query error.
			sql += " where puid =? and gid=? and recordType=" + TYPE_BOUGHT;
			cursor = this.query(sql,
					new String[] { String.valueOf(item.getPuid()),
							String.valueOf(item.getGid()) });
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 实体转换
	 * 
	 * @param item
	 *            实体转换
	 * @return 转换成功的ContentValues
	 */
	private ContentValues FI2CV(final HasBoughtRecord item) {
		ContentValues values = new ContentValues();
		values.put("puid", item.getPuid());
		values.put("gid", item.getGid());
		values.put("recordType", item.getRecordType());
		values.put("orderId", item.getOrderId());
		values.put("boughtDate", item.getBoughtDate());
		return values;
	}

	/**
	 * 根据购买记录类别查询数据表中该购买记录的id
	 * 
	 * @param recName
	 *            购买记录类别
	 * @return 购买记录的id
	 */
	private int getRecordType(String recName) {
		// 0 is returned when the name still cannot be found after the insert attempt.
		int id = 0;
		String sql = "SELECT id FROM record_info " + "where recName=?";
		Cursor cursor = null;
		try {
			// The insert comes first so that a name not yet in record_info gets a row before the
			// lookup. Any exception it throws is ignored, and the lookup still runs.
			ContentValues values = new ContentValues();
			values.put("recName", recName);
			this.insert("record_info", null, values);
		} catch (Exception ex) {
		}
		try {
			cursor = this.query(sql, new String[] { String.valueOf(recName) });
			if (cursor != null && cursor.moveToNext()) {
				id = cursor.getInt(0);
			}

		} catch (Exception ex) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * 添加商品至数据表中
	 * 
	 * @param item
	 *            商品信息
	 * @return 插入的行id，-1表示未添加
	 */
	public long addGoodsInfo(final GoodsInfo item) throws SQLException {
		long addRet = -1;
		// Inserts only when no goods row has this composite id, so adding the same goods again
		// returns -1 and leaves the stored row as it was.
		if (!GidIsExistInGoodsInfo(item.getId())) {
			ContentValues values = FI2CV(item);
			addRet = this.insert(TABLE_GOODS, null, values);
		}
		return addRet;
	}

	/**
	 * 实体类转换ContentValues
	 * 
	 * @param item
	 *            实体类
	 * @return 转换后ContentValues
	 */
	private ContentValues FI2CV(final GoodsInfo item) {
		ContentValues values = new ContentValues();
		values.put("name", item.getName());
		values.put("synopsis", item.getSynopsis());
		values.put("picpath", item.getPicpath());
		values.put("type", item.getType());
		values.put("cid", item.getCid());
		values.put("isnew", item.getIsnew());
		values.put("goodsid", item.getGoodsid());
		// id is the composite key that goodRecord.gid refers to in the joins.
		values.put("id", item.getId());
		return values;
	}

	/**
	 * 商品是否存在
	 * 
	 * @param id
	 *            商品id
	 * @return 商品是否存在
	 */
	private boolean GidIsExistInGoodsInfo(String id) {
		Cursor cursor = null;
		try {
			String sql = "select id from " + TABLE_GOODS;
			sql += " where id=?";
			cursor = this.query(sql, new String[] { String.valueOf(id) });
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 根据用户id删除购买记录
	 * 
	 * @param puid
	 *            用户id
	 */
	public void deleteAllByPuid(String puid) {
		// Removes only this user's purchase rows; records of other types for the same puid remain.
		this.delete(TABLE_NAME, "puid=? and recordType="
				+ TYPE_BOUGHT, new String[] { String.valueOf(puid) });
	}

	/**
	 * 删除所有记录
	 */
	public void deleteAll() {
		// Clears purchase rows for every user and keeps rows of every other type.
		this.delete(TABLE_NAME, "recordType=" + TYPE_BOUGHT, null);
	}

	/**
	 * 删除指定的id商品
	 * 
	 * @param puid
	 *            puid值
	 * @param cid
	 *            内容id
	 * @param type
	 *            内容包类别
	 * @param gid
	 *            goodsId值
	 * @return 删除的记录数
	 */
	public int deleteByPuidAndGid(String puid, int cid, int type, int gid) {
		// gid is matched as the composite key, so cid 12, type 3 and gid 45 become gid='12;3;45'.
		// Rows stored under puid 0 are removed along with the user's own.
		return this.delete(TABLE_NAME, "(puid=? or puid=0) and gid='" + cid
				+ ";" + type + ";" + gid + "' and recordType="
				+ TYPE_BOUGHT, new String[] { String.valueOf(puid) });
	}

	/**
	 * 判断数据库该商品是否存在于这一类别
	 * 
	 * @param gid
	 *            商品id
	 * @param type
	 *            购买记录类别
	 * @return 商品是否存在
	 */
	public boolean GidInRecordTypeIsExist(String gid, String type) {
		Cursor cursor = null;
		// type is a record name, not a number. The join turns it into recordType through
		// record_info.id, so purchase rows match only if record_info has a row with id 0.
		String sql = "SELECT g.gid from " + TABLE_NAME
				+ " as g left JOIN record_info as r ON g.recordType=r.id "
				+ "where r.recName =? and g.gid=?";
		try {

			cursor = this.query(sql, new String[] { String.valueOf(type),
					String.valueOf(gid) });
			if (cursor != null && cursor.moveToNext()) {
				return true;
			}

		} catch (Exception ex) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 根据gid获取相关订单信息
	 * 
	 * @param gid
	 *            商品id
	 * @return 相关订单id
	 */
	public String getOrderIdByGid(String gid) {
		Cursor cursor = null;
		// An empty string is returned when no puid-0 row exists for gid or the query fails. With
		// several rows, the first one the cursor yields is used.
		String orderId = "";
		String sql = "SELECT orderId FROM " + TABLE_NAME
				+ " where gid=? and puid=0";
		try {
			cursor = this.query(sql, new String[] { String.valueOf(gid) });
			if (cursor != null && cursor.moveToNext()) {
				orderId = cursor.getString(0);
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return orderId;
	}

}
