package com.torvira.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;
import com.torvira.db.TrackDatabaseBuilder;

/**
 * DownloadDatabase Implementation - uses SQLite to store downloads and
 * their status.
 *
 */

public class DownloadDatabaseImpl implements DownloadDatabase {
	private Context context;

    /**
     * Opening the database here creates the table once per instance; callers make a new instance
     * for every lookup, so this schema work runs on each call.
     */
    public DownloadDatabaseImpl(String userid,Context context){
    	this.context=context;
    	 // create the database if it isn't already there
        SQLiteDatabase downloadDb = openDatabase();
        if (downloadDb != null) {
            // Rows are keyed by track id plus is_song, so the same id may appear once as a song
            // and once as a ring.
            downloadDb.execSQL("CREATE TABLE IF NOT EXISTS library (track_id VARCHAR, downloaded INTEGER, track_name VARCHAR,artist_id INTEGER, track_url VARCHAR, pic_url VARCHAR, track_lrc VARCHAR, pid VARCHAR, track_size VARCHAR, album_name VARCHAR, artist_name VARCHAR, is_song INTEGER,PRIMARY KEY(track_id,is_song));");
            // All three ALTERs share one try: if ring_type already exists the first throws and the
            // later two are skipped, so these columns must only ever be added together.
            try {
            	downloadDb.execSQL("ALTER TABLE library ADD COLUMN ring_type INTEGER; ");
            	downloadDb.execSQL("ALTER TABLE library ADD COLUMN create_time REAL; ");
            	downloadDb.execSQL("ALTER TABLE library ADD COLUMN play_length INTEGER; ");
			} catch (Exception e) {
				// the columns already exist
			}
            downloadDb.close();
        }
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase downloadDb = null;
        try {
        	// A failed open yields null; every caller checks for null and then does nothing,
        	// returning its default.
        	downloadDb = context.openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
        } catch (SQLException e) {
        }
        return downloadDb;
    }
    
	/**
	 * Put the track into the library database, marked as not downloaded yet.
	 * 
	 * @param playlistEntry
	 * @return True if the track was already in the library and has been updated.
	 */
	public boolean addToLibrary(PlaylistEntry playlistEntry) {
		boolean retVal = false;
		SQLiteDatabase downloadDb = openDatabase();
		if (downloadDb != null) {
			ContentValues cv = new ContentValues();
			cv.put("downloaded", 0);
			// The track's own columns are copied after "downloaded" is set, so if the builder also
			// emits "downloaded" its value wins over the 0 here.
			cv.putAll(new TrackDatabaseBuilder().deconstruct(playlistEntry.getTrack()));
			
			// try to update
			int rowsUpdated = downloadDb.update("library", cv, "track_id=? and is_song=?", 
					new String[] { ""+playlistEntry.getTrack().getTrackid(),""+playlistEntry.getTrack().getTrackType()});
			if (rowsUpdated == 0) {
				// not there, add
				downloadDb.insert("library", null, cv);
			}
			downloadDb.close();
			// True means the row already existed; a fresh insert returns false.
			retVal = (rowsUpdated != 0);
		}
		return retVal;
	}

    /**
     * Gets the pid and size of a track whose downloaded state is 2
     * @param trackId
     * @return
     */
    public Track getDownloadTrackPid(int trackId) {
        Track track = null;
        SQLiteDatabase cacheDb = openDatabase();
        if (cacheDb != null) {
            String[] params = {"" + trackId};
            // Only rows with downloaded=2 match, a state the boolean setStatus never writes (it
            // writes only 0 or 1).
            Cursor c = cacheDb.query("library", new String[]{"pid", "track_size"},
                    "track_id=? and downloaded=2", params, null, null, null);
            // Returns null when no row matches; only the first matching row is read.
            int numberOfTracks = c.getCount();
            if (numberOfTracks > 0) {
                if (c.moveToFirst()) {
                	track = new Track();
                	track.setPid(c.getString(0));
                	track.setFilesize(c.getString(1));
                }
            }
            c.close();
            cacheDb.close();
        }
        return track;
    }
	
	/**
	 * Return an array of tracks that are to be/have been downloaded.
	 * 
	 * @param getCompleted
	 *            Returns all tracks in the library. Otherwise,
	 *            return only the array of tracks that are to be downloaded.
	 * @return
	 */
	public Track[] getDownloadTracks(boolean getCompleted) {
		Track[] downloadTracks = null;
		// An empty selection string selects every row, completed or not.
		String tempSelection = "";
		if (!getCompleted) {
			tempSelection = "downloaded=0";
		}

		SQLiteDatabase cacheDb = openDatabase();
		if (cacheDb != null) {
			Cursor c = cacheDb.query("library", new String[] { "track_id",
					"track_name", "artist_id", "track_url", "album_name",
					"artist_name", "pid", "pic_url", "track_size", "track_lrc",
					"is_song", "downloaded","create_time","play_length","ring_type" }, tempSelection,
					null, null, null, null);
			// The array is null, not empty, when the table has no matching rows.
			if (c != null && c.getCount() > 0) {
				downloadTracks = new Track[c.getCount()];
				int count = 0;
				// The column order above must match what TrackDatabaseBuilder.build reads from the
				// cursor.
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext(), count++) {
					downloadTracks[count] = new TrackDatabaseBuilder().build(c);
				}
			}
			c.close();
			cacheDb.close();
		}

		return downloadTracks;
	}

	/**
	 * Remove this track from the library and its status.
	 * 
	 * @param playlistEntry
	 */
	public void removeToLibrary(PlaylistEntry playlistEntry) {
		SQLiteDatabase downloadDb = openDatabase();
		if (downloadDb != null) {
			// Deletes only the row for this id and type; the other type with the same id is kept.
			downloadDb.delete("library", "track_id=? and is_song=?", new String[] { ""+playlistEntry.getTrack().getTrackid(),""+playlistEntry.getTrack().getTrackType()});
			downloadDb.close();
		}
	}

	/**
	 * Set whether or not the file is downloaded.
	 * 
	 * @param status
	 */
	public void setStatus(PlaylistEntry playlistEntry,boolean status) {
		SQLiteDatabase downloadDb = openDatabase();
		if (downloadDb != null) {
			ContentValues cv = new ContentValues();
			cv.put("downloaded",status ? 1 : 0);
			// Updates nothing when the row is missing; it never inserts.
			downloadDb.update("library", cv, "track_id=? and is_song=?", 
					new String[] { ""+playlistEntry.getTrack().getTrackid(),""+playlistEntry.getTrack().getTrackType()});
			downloadDb.close();
		}
	}

	/**
	 * If this track is downloaded; true otherwise false.
	 * 
	 * @param track
	 * @return
	 */
	public boolean trackAvailable(Track track) {
		boolean retVal = false;
		SQLiteDatabase cacheDb = openDatabase();

		if (cacheDb != null) {
			// Only downloaded=1 counts as available; 0 and 2 both return false.
			Cursor c = cacheDb.query("library", null,
					"track_id=? and downloaded=1 and is_song=?",
					new String[] { ""+track.getTrackid(),""+track.getTrackType()}, null,
					null, null);
			int numberOfTracks = c.getCount();
			if (numberOfTracks > 0) {
				retVal = true;
			}
			c.close();
			cacheDb.close();
		}

		return retVal;
	}
	
	
	public boolean trackInDownloadList (Track track,Integer isSong) {
		boolean retVal = false;
		SQLiteDatabase cacheDb = openDatabase();

		if (cacheDb != null) {
			// Any row counts here, whatever its downloaded state.
			Cursor c = cacheDb.query("library", null,
					"track_id=? and is_song=?",
					new String[] { ""+track.getTrackid(),""+isSong}, null,
					null, null);
			int numberOfTracks = c.getCount();
			if (numberOfTracks > 0) {
				retVal = true;
			}
			c.close();
			cacheDb.close();
		}

		return retVal;
	}
}
