/*
 * Stores the user's own recordings in the personality_recording table through the AbstractDao
 * insert, update, delete and query helpers, and turns each row into a RingInfo. Every read builds
 * a SELECT from the shared column list, maps rows with fetchDataFromCursor and closes the cursor
 * in a finally block. Deleting a recording also deletes its audio file, so the file path is read
 * before the row goes. Adding writes the generated row id back into the RingInfo and sets
 * MyDiyFragment.isRefresh.
 */
package com.ixvitro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torvira.api.bean.Ring;
import com.torvira.api.bean.Ring.RingInfo;
import com.ixvitro.fragment.MyDiyFragment;
import com.ixvitro.util.FileUtil;
import com.ixvitro.utils.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiyDao extends AbstractDao {
	
	private static final String TABLE_NAME = "personality_recording";
	
	private static final String FIELDS = "_id, name, synopsis, art_name, pic_path, rec_path, duration, size, date, type, upload_state, record_time, column_type, activity_name, activity_id, ring_id, _id";
	
	public DiyDao(Context context) {
		super(context);
	}
	
	/**
	 * Returns null only when the query gives no cursor, otherwise a list that may be empty; unlike
	 * getRecordingList it keeps rows whose file is gone.
	 */
	public List<RingInfo> getRecordingActivityList() {
		List<RingInfo> list = null;
		Cursor cursor = getRecordingActivityCursor();
		if(cursor != null) {
			try {
				list = new ArrayList<Ring.RingInfo>();
				while(cursor.moveToNext()) {
					list.add(fetchDataFromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	// ringid 为 0 时删除全部录音
	public boolean removeDiy(int ringid) {
		boolean result = true;
		if(ringid == 0) {
			// Clearing everything passes the single Constant.Path.DEFAULT_DATA_MIXING path to
			// FileUtil.deleteFile instead of each row's file; the result is true only if at least
			// one row was deleted.
			FileUtil.deleteFile(Constant.Path.DEFAULT_DATA_MIXING);
			result = delete(TABLE_NAME, null, null) > 0;
		} else {
			// The row is read before the delete so its rec_path is still there; an unknown id
			// skips the file step, deletes 0 rows and returns false.
			RingInfo info = getRecordingInfo(ringid);
			if(info != null) {
				FileUtil.deleteFile(info.getPlayurl());
			}
			result = delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(ringid) }) > 0;
		}
		return result;
	}

	public boolean addDiy(RingInfo ring) {
		boolean result = false;
		long id = insert(TABLE_NAME, null, add(ring));
		if(id > 0) {
			// The new id is stored as both the numeric id and the trackid string, e.g. row 7 gives
			// id 7 and trackid "7", matching the fallback in fetchDataFromCursor.
			ring.setId((int)id);
			ring.setTrackid(String.valueOf(id));
			MyDiyFragment.isRefresh = true;
			result = true;
		}
		return result;
	}
	
	/**
	 * _id is left for the database to assign, and the creation time is the current time in epoch
	 * milliseconds.
	 */
	private ContentValues add(RingInfo ring) {
		ContentValues values = new ContentValues();
		values.put("name", ring.getTrack());
		values.put("art_name", ring.getArtname());
		values.put("pic_path", ring.getPic_url());
		values.put("rec_path", ring.getPlayurl());
		values.put("duration", ring.getLen());
		values.put("size", ring.getFilesize());
		values.put("date\t", new Date().getTime());
		values.put("type", ring.getRingType());
		return values;
	}
	
	public boolean updateRingPath(RingInfo ring) {
		ContentValues values = new ContentValues();
		values.put("rec_path", ring.getPlayurl());
		// Only rec_path changes; the row is found by ring.getId(), so the RingInfo must come from
		// this table, and no match returns false.
		int result = update(TABLE_NAME, values, "_id=?", new String[]{ String.valueOf(ring.getId()) });
		return result > 0;
	}
	
	/**
	 * Returns null when there is no cursor or no row; passing 0 queries every row and yields the
	 * first.
	 */
	public RingInfo getRecordingInfo(int ringid) {
		RingInfo info = null;
		Cursor cursor = getRecordingCursor(ringid);
		if(cursor != null) {
			try {
				if(cursor.moveToNext()) {
					info = fetchDataFromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}
		return info;
	}
	
	private RingInfo fetchDataFromCursor(Cursor cursor) {
		RingInfo info = new RingInfo();
		info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		int idx = cursor.getColumnIndex("ring_id");
		String ringid = cursor.getString(idx);
		// An empty or null ring_id falls back to the row id, e.g. _id 12 with no ring_id gives
		// trackid "12".
		info.setTrackid(TextUtils.isEmpty(ringid) ? String.valueOf(info.getId()) : ringid);
		info.setTrack(cursor.getString(cursor.getColumnIndex("name")));
		info.setArtname(cursor.getString(cursor.getColumnIndex("art_name")));
		info.setPic_url(cursor.getString(cursor.getColumnIndex("pic_path")));
		info.setPlayurl(cursor.getString(cursor.getColumnIndex("rec_path")));
		info.setFilesize(cursor.getString(cursor.getColumnIndex("size")));
		info.setCreateTime(cursor.getLong(cursor.getColumnIndex("date")));
		info.setLen(cursor.getInt(cursor.getColumnIndex("duration")));
		// The duration column fills both len and duration.
		info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
		info.setRingSource(8);
		return info;
	}
	
	/**
	 * Rows whose rec_path file no longer exists are skipped, so the list can be shorter than the
	 * table.
	 */
	public List<RingInfo> getRecordingList() {
		List<RingInfo> list = null;
		Cursor cursor = getRecordingCursor(0);
		if(cursor != null) {
			try {
				list = new ArrayList<Ring.RingInfo>();
				while(cursor.moveToNext()) {
					RingInfo info = fetchDataFromCursor(cursor);
					if(FileUtil.isExists(info.getPlayurl())) {
						list.add(info);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}
	
	private Cursor getRecordingActivityCursor() {
		return query("select " + FIELDS + " from " + TABLE_NAME, null);
	}
	
	// ringid 为 0 时查询全部录音
	private Cursor getRecordingCursor(int ringid) {
		String sql = "select " + FIELDS + " from " + TABLE_NAME;
		if(ringid != 0) {
			// Any non-zero id adds the WHERE clause; 0 leaves it off so every row is returned.
			sql += (" where _id=" + ringid); 
		}
		return query(sql, null);
	}
}
