/*
 * Stores the music library in an Android SQLite database named musiclib and in serialized playlist
 * files kept in a given directory. The constructor creates six tables if they are missing. The
 * other methods open a connection through openDatabase, do one read or write, and close the
 * connection before returning. Followed artists, favorites and the two single-row settings are
 * upserted: an update keyed on a unique column runs first, and an insert follows only when no row
 * changed. A saved playlist is split across two places: the playlist table maps its name to an
 * autoincremented number, and a file named from that number with the suffix .sjp holds the
 * Java-serialized Playlist.
 */
package com.torvira.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvira.comm.BaseCommon;
import com.torvira.comm.bean.Artist;
import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;

public class DatabaseImpl implements Database {

	private Context context;
	/**
	 * Joined with "/" and a file name from getPlaylistFileName to build playlist file paths.
	 */
	private String playlistDir = "";

	public DatabaseImpl(Context ctx, String dir) {
		this.context = ctx;
		playlistDir = dir;

		//创建表
		SQLiteDatabase db=context.openOrCreateDatabase("musiclib", 0,null);
		// FileName is an AUTOINCREMENT key, so each newly inserted name gets a number above any
		// used before, and that number names its file. PlaylistName UNIQUE allows only one row per
		// name.
		String createTablePlaylist="CREATE TABLE IF NOT EXISTS playlist (PlaylistName VARCHAR UNIQUE, FileName INTEGER PRIMARY KEY AUTOINCREMENT);";
		String createTableRecentRadio="CREATE TABLE IF NOT EXISTS recent_radios (radio_id INTEGER UNIQUE, radio_idstr VARCHAR, radio_name VARCHAR, radio_image VARCHAR, radio_date INTEGER);";
		String createTableFavorites="CREATE TABLE IF NOT EXISTS favorites (track_id VARCHAR UNIQUE, track_name VARCHAR, artist_id INTEGER, artist_name VARCHAR, track_url VARCHAR, pic_url VARCHAR, track_lrc VARCHAR, album_name VARCHAR, downloaded INTEGER);";
		String createTableFollowArtists="CREATE TABLE IF NOT EXISTS followartists (artist_id INTEGER UNIQUE, artist_name VARCHAR, artist_py VARCHAR, artist_url VARCHAR);";
		// The followed-artist id is stored in the row whose id is 1.
		String createTableConfig="CREATE TABLE IF NOT EXISTS config (id INTEGER UNIQUE,artist_id INTEGER);";
		// Holds one row, with id 0, naming the current playlist and track.
		String createTableCurrentPlaylist="CREATE TABLE IF NOT EXISTS current_playlist (id INTEGER UNIQUE,trackid INTEGER,listname VARCHAR);";
		
		db.execSQL(createTablePlaylist);
		db.execSQL(createTableRecentRadio);
		db.execSQL(createTableFavorites);
		db.execSQL(createTableFollowArtists);
		db.execSQL(createTableConfig);
		db.execSQL(createTableCurrentPlaylist);
		// Closed here; later methods reopen the same database by its name.
		db.close();
	}

	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			// Mode 0 is Context.MODE_PRIVATE. On SQLException the error is logged and null is
			// returned, and callers that test for null then skip their work.
			db=context.openOrCreateDatabase("musiclib", 0,null);
		} catch (SQLException e) {
			Log.e("DatabaseImpl.create:", "Failed creating database");
		}
		return db;
	}

	/**
	 * Maps a playlist name to its file name, which is the row's FileName number plus ".sjp"; for
	 * example, a row with FileName 3 gives "3.sjp". Returns null when no row has that name. The
	 * caller owns db and must close it.
	 */
	private static String getPlaylistFileName(String playlist, SQLiteDatabase db) {
		String result = null;
		Cursor cursor = db.query("playlist", new String[]{"FileName"}, "PlaylistName = ?", new String[]{playlist}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			int columnIndex = cursor.getColumnIndex("FileName");
			cursor.moveToFirst();
			result = cursor.getInt(columnIndex) + ".sjp";
		}
		cursor.close();
		return result;
	}

	@Override
	public void AddToFollowArtists(Artist artist) {
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			ContentValues newValue=new ContentValues();
			
			ContentValues values=new ArtistDatabaseBuilder().deconstruct(artist);
			
			newValue.putAll(values);
			
			// update returns the number of rows changed, so 0 means the artist is not stored yet
			// and is inserted. artist_id is UNIQUE, so at most one row matches.
			int count=db.update("followartists", newValue, "artist_id=?", new String[]{""+artist.getArtid()});
			
			if(count==0){
				db.insert("followartists", null, newValue);
			}
			db.close();
		}
	}

	@Override
	public ArrayList GetFollowArtists() {
		ArrayList result = null;
		
		ArrayList artistList=new ArrayList();
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			 String[] columnArray={"artist_id","artist_name","artist_py","artist_url"};
			// On an empty table, moveToFirst leaves isAfterLast true, so the loop adds nothing and
			// an empty list is returned.
			Cursor cursor = db.query("followartists", null , null, null, null, null, null);
			
			if (cursor != null ) {
				cursor.moveToFirst();
				while(cursor.isAfterLast()==false){
					Artist artist=new ArtistDatabaseBuilder().build(cursor);
					artistList.add(artist);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			// null comes back only when the database could not be opened.
			result = artistList;
		}
		return result;
	}

	@Override
	public int LoadCurrentFollowArtistId() {
		int result = -1;

		int artistid=0;
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			String[] columnArray = new String[1];
			columnArray[0] = "id,artist_id";
			Cursor cursor = db.query("config", null,
					null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// Scans every config row and keeps the artist_id of the row whose id is 1.
				while(cursor.isAfterLast()==false){
					int configId = cursor.getInt(cursor.getColumnIndex("id"));
					if(configId==1){
						artistid = cursor.getInt(cursor.getColumnIndex("artist_id"));
					}
					cursor.moveToNext();
				}
				
			}
			cursor.close();
			db.close();
			// A missing row and a stored 0 both give -1; for example, before any save the result
			// is -1.
			result = artistid==0?-1:artistid;
		}
		return result;
	}
	
	@Override
	public void SaveCurrentFollowArtistId(int artistId) {
		
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			ContentValues newValue=new ContentValues();
			newValue.put("id", 1);
			newValue.put("artist_id", artistId);
			
			// Row 1 is a fixed slot. Updating first keeps repeated saves to one row, and the
			// insert runs only the first time.
			int count=db.update("config", newValue, "id=?", new String[]{"1"});
			if(count==0){
				db.insert("config", null, newValue);
				
			}
			db.close();
		}
	}
	
	@Override
	public void SaveCurrentPlaylist(String listName,int trackId) {
		
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			ContentValues newValue=new ContentValues();
			// Row 0 is the single slot. The key listName reaches the listname column because
			// SQLite column names are case-insensitive.
			newValue.put("id", 0);
			newValue.put("trackid", trackId);
			newValue.put("listName", listName);
			
			int count=db.update("current_playlist", newValue, "id=?", new String[]{"0"});
			if(count==0){
				db.insert("current_playlist", null, newValue);
				
			}
			db.close();
		}
	}

	@Override
	public void addToFavorites(PlaylistEntry playlistEntry) {
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			
			ContentValues newValue=new ContentValues();
			
			ContentValues values=new TrackDatabaseBuilder().deconstruct(playlistEntry.getTrack());
			
			newValue.putAll(values);
			
			// track_id is UNIQUE and matched as text. A track already in favorites is overwritten
			// with the new values instead of being added twice.
			int count=db.update("favorites", newValue, "track_id=?", new String[]{""+playlistEntry.getTrack().getTrackid()});
			
			if(count==0){
				db.insert("favorites", null, newValue);
			}
			
			db.close();
		}
	}

	@Override
	public void deletePlaylist(String playlist) {
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			// The file name must be read before the row is deleted, because afterwards the name no
			// longer maps to a number. If no file exists, only the row is removed.
			String filename = getPlaylistFileName(playlist, db);
			if (filename != null) {
				String path = playlistDir + "/" + filename;
				File file = new File(path);
				if (file.isFile() == true)
					file.delete();
			}
			db.delete("playlist", "PlaylistName = ?", new String[]{playlist});
			db.close();
		}
	}

	@Override
	public ArrayList getAvailablePlaylists() {
		ArrayList result = null;
		ArrayList<String> playlist = new ArrayList();
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			// Names come back in ascending order.
			Cursor cursor = db.query("playlist",	new String[]{"PlaylistName"}, null, null, null,null, "PlaylistName ASC");
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("PlaylistName");
				while(cursor.isAfterLast()==false){
					playlist.add(cursor.getString(columnIndex));
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
			result = playlist;
		}
		return result;
	}

	@Override
	public String getCurrentPlaylist() {
		// The empty string is returned when no row has id 0 or the database could not be opened.
		String playlist ="";
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			String[] columnNames = new String[1];
			columnNames[0] = "id,trackid,listname";
			Cursor cursor = db.query("current_playlist", null, null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while(cursor.isAfterLast()==false){
					int configId = cursor.getInt(cursor.getColumnIndex("id"));
					if(configId==0){
						playlist = cursor.getString(cursor.getColumnIndex("listname"));
					}
					cursor.moveToNext();
				}
				
			}
			cursor.close();
			db.close();
		}
		return playlist;
	}

	@Override
	public Playlist getFavorites() {
		Playlist result = null;

		Playlist playlist = new Playlist();

		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			
			Cursor cursor = db.query("favorites", null,
					null, null, null, null, null);

			if (cursor != null) {
				
				cursor.moveToFirst();
				while(cursor.isAfterLast()==false){
					// Each favorites row becomes a Track, wrapped in a PlaylistEntry and added in
					// table order.
					Track track = new TrackDatabaseBuilder()
							.build(cursor);
					PlaylistEntry pe=new PlaylistEntry();
					pe.setTrack(track);
					playlist.addPlaylistEntry(pe);
					cursor.moveToNext();
				}

			}
			cursor.close();
			db.close();
			result = playlist;
		}
		return result;
	}

	@Override
	public Artist getFollowArtist(int artid) {
		Artist result = null;
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			Cursor cursor = db.query("followartists", null,
					"artist_id=?", new String[]{String.valueOf(artid)}, null, null, null);
			if (cursor != null) {
				
				cursor.moveToFirst();
				// artist_id is UNIQUE, so at most one row matches. The result stays null when the
				// artist is not followed.
				while(cursor.isAfterLast()==false){
					result = new ArtistDatabaseBuilder().build(cursor);
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();

		}
		return result;
	}

	@Override
	public boolean isFavorites(String trackId) {
		boolean isContained=false;
		// Reads the whole favorites table and compares each track id with trackId using equals,
		// stopping at the first match.
		Playlist playlist=getFavorites();
		int count=playlist.size();
		for(int i=0;i<count;i++){
			String id=playlist.getTrack(i).getTrack().getTrackid();
			if(id.equals(trackId)){
				isContained=true;
				break;
			}
		}
		return isContained;
	}

	@Override
	public Playlist loadPlaylist(String playlist) {
		Playlist result = null;
		// Goes on when the name is listed, or when the list could not be read at all. Each call to
		// getAvailablePlaylists opens and closes its own connection.
		if(getAvailablePlaylists() == null || getAvailablePlaylists().contains(playlist)) {
			SQLiteDatabase db = this.openDatabase();
			if (db != null) {
				String filename = getPlaylistFileName(playlist, db);
				String path = playlistDir + "/" + filename;
				try {
					File file = new File(path);
					// A missing file gives null. Read or deserialization errors are only printed,
					// and the result stays null.
					if (file.isFile() == true) {
						FileInputStream fis = new FileInputStream(file);
						ObjectInputStream ois = new ObjectInputStream(fis);
						result = (Playlist)ois.readObject();
						ois.close();
						fis.close();
					} else {
						result = null;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (OptionalDataException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				db.close();
			}
		}
		return result;
	}

	@Override
	public boolean playlistExists(String playlist) {
		boolean result = false;
		SQLiteDatabase db = this.openDatabase();
		Cursor cursor = db.query("playlist",
				new String[]{"PlaylistName"}, "PlaylistName = ?",
				new String[]{playlist}, null, null, null);
		// A count above 0 means a row with this name exists.
		if (cursor != null && cursor.getCount() > 0)
			result = true;
		cursor.close();
		db.close();
		return result;
	}

	@Override
	public void removeArtistById(int artid) {
		SQLiteDatabase db = this.openDatabase();
			if (db != null) {
			db.delete("followartists", "artist_id = ?", new String[]{"" + artid});
			db.close();
		}
	}

	@Override
	public void removeFromFavorites(PlaylistEntry playlistEntry) {
		SQLiteDatabase db = this.openDatabase();
		if (db != null) {
			db.delete("favorites", "track_id = ?", new String[]{""+playlistEntry.getTrack().getTrackid()});
			db.close();
		}
	}

	@Override
	public void savePlaylist(Playlist playlist, String name) {
		// Nothing is written unless BaseCommon accepts playlistDir.
		if(BaseCommon.INSTANCE.checkExternalStorage(playlistDir, true) == true) {
			// Removing the old row and file first lets the insert below succeed against the UNIQUE
			// name and gives it a fresh number. For example, a list stored as 2.sjp is rewritten
			// under the next unused number, such as 5.sjp.
			deletePlaylist(name);
			SQLiteDatabase db = this.openDatabase();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("PlaylistName", name);
				db.insert("playlist", null, values);
				// Reads back the number the insert just assigned to build the file path.
				String filename = getPlaylistFileName(name, db);
				String path = playlistDir + "/" + filename;
				try {
					File file = new File(path);
					// false overwrites any file already at that path instead of appending.
					FileOutputStream fos = new FileOutputStream(file, false);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(playlist);
					oos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The name is set after writeObject, so the file holds the object as it was when
				// it was written.
				playlist.setListName(name);
				db.close();
			}
		}
	}

}
