package com.torvira.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.torvira.comm.bean.Artist;

public class ArtistDatabaseBuilder extends DatabaseBuilder {

	@Override
	public Artist build(Cursor cursor) {
		Artist artist = new Artist();
		// getColumnIndex returns -1 for a missing column, and reading -1 throws, so the cursor
		// needs all four columns.
		artist.setArtid(cursor.getInt(cursor.getColumnIndex("artist_id")));
		artist.setArtname(cursor.getString(cursor.getColumnIndex("artist_name")));
		artist.setArtpy(cursor.getString(cursor.getColumnIndex("artist_py")));
		artist.setArturl(cursor.getString(cursor.getColumnIndex("artist_url")));
		return artist;
	}

	public ContentValues deconstruct(Artist artist) {
		ContentValues newValue = new ContentValues();
		// Column names must match those read in build, or a saved artist cannot be read back.
		newValue.put("artist_id", artist.getArtid());
		newValue.put("artist_name", artist.getArtname());
		newValue.put("artist_py", artist.getArtpy());
		newValue.put("artist_url", artist.getArturl());
		return newValue;
	}

	@Override
	public ContentValues deconstruct(Object object) {
		// Unchecked cast: anything but an Artist throws ClassCastException.
		return deconstruct((Artist) object);
	}
}
