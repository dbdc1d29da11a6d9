/*
 * Converts between Track objects and database rows, in both directions. build reads one row from a
 * Cursor, looking up each column by name, and fills a new Track with the values. deconstruct does
 * the reverse and packs a Track's fields into ContentValues under the same fifteen column names.
 * Both directions share those column names, so renaming a column means changing both methods.
 */
package com.torvira.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torvira.comm.bean.Track;

public class TrackDatabaseBuilder extends DatabaseBuilder {

	@Override
	public Track build(Cursor cursor) {
		// Indexes are looked up by name, so the query's column order doesn't matter;
		// getColumnIndex returns -1 for a column the cursor lacks.
		int trackIdIndex = cursor.getColumnIndex("track_id");
		int trackNameIndex = cursor.getColumnIndex("track_name");
		int trackUrlIndex = cursor.getColumnIndex("track_url");
		int artistIdIndex = cursor.getColumnIndex("artist_id");
		int artistNameIndex = cursor.getColumnIndex("artist_name");
		int picUrlIndex = cursor.getColumnIndex("pic_url");
		int trackLrcIndex = cursor.getColumnIndex("track_lrc");
		int albumNameIndex = cursor.getColumnIndex("album_name");
		int downloadedIndex = cursor.getColumnIndex("downloaded");
		int pidIndex = cursor.getColumnIndex("pid");
		int trackSizeIndex = cursor.getColumnIndex("track_size");
		int isSongIndex = cursor.getColumnIndex("is_song");
		int createTimeIndex = cursor.getColumnIndex("create_time");
		int playLengthIndex = cursor.getColumnIndex("play_length");
		int ringTypeIndex = cursor.getColumnIndex("ring_type");

		// These twelve columns are read with no index check, so the cursor must contain every one
		// of them.
		String trackid = cursor.getString(trackIdIndex);
		String trackName = cursor.getString(trackNameIndex);
		String playurl = cursor.getString(trackUrlIndex);
		int artid = cursor.getInt(artistIdIndex);
		String artname = cursor.getString(artistNameIndex);
		String pic_url = cursor.getString(picUrlIndex);
		String timelrc = cursor.getString(trackLrcIndex);
		String albumName = cursor.getString(albumNameIndex);
		int downloaded = cursor.getInt(downloadedIndex);
		String pid = cursor.getString(pidIndex);
		String filesize = cursor.getString(trackSizeIndex);
		int issong = cursor.getInt(isSongIndex);
		Track track = new Track();
		track.setTrackid(trackid);
		track.setTrack(trackName);
		track.setPlayurl(playurl);
		track.setArtid(artid);
		track.setArtname(artname);
		track.setPic_url(pic_url);
		track.setTimelrc(timelrc);
		track.setAlbum(albumName);
		track.setDownloaded(downloaded);
		track.setPid(pid);
		track.setFilesize(filesize);
		track.setTrackType(issong);
		// create_time, play_length and ring_type are optional: if the cursor lacks one, its setter
		// is skipped and that Track field keeps whatever value it had after construction.
		if(createTimeIndex >= 0)
			track.setCreateTime(cursor.getLong(createTimeIndex));
		if(playLengthIndex >= 0)
			track.setLen(cursor.getInt(playLengthIndex));
		if(ringTypeIndex >= 0)
			track.setRingType(cursor.getInt(ringTypeIndex));

		return track;
	}

	/**
	 * Writes all fifteen columns, including the three that build treats as optional, so the result
	 * describes a full row for an insert or update.
	 */
	public ContentValues deconstruct(Track track) {
		ContentValues newValue=new ContentValues();
		newValue.put("track_id", track.getTrackid());
		newValue.put("track_name", track.getTrack());
		newValue.put("track_url", track.getPlayurl());
		newValue.put("artist_id", track.getArtid());
		newValue.put("artist_name", track.getArtname());
		newValue.put("pic_url", track.getPic_url());
		newValue.put("track_lrc", track.getTimelrc());
		newValue.put("album_name", track.getAlbum());
		newValue.put("downloaded", track.getDownloaded());
		newValue.put("pid", track.getPid());
		newValue.put("track_size", track.getFilesize());
		newValue.put("is_song", track.getTrackType());
		newValue.put("create_time", track.getCreateTime());
		newValue.put("play_length", track.getLen());
		newValue.put("ring_type", track.getRingType());
		return newValue;
	}

	
	/**
	 * Generic entry point that casts and delegates; anything other than a Track fails the cast
	 * with a ClassCastException.
	 */
	@Override
	public ContentValues deconstruct(Object object) {
		return deconstruct((Track)object);
	}
	
}
