package com.torvira.playlist;

import android.content.Context;

import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.db.Database;

import java.util.ArrayList;

/**
 * 播放列表管理
 */
public interface PlaylistManager {

	public Playlist PlaylistInitialization(Context context, Database db);

	/**
	 * Takes the database and the list being played, the counterpart of PlaylistInitialization.
	 */
	public void PlaylistUnInitialization(Database db, Playlist currentPlaying);

	public Playlist addPlaylist(String name, String showname);

	public boolean copyPlaylist(Playlist source, Playlist destination);

	public ArrayList getAllPlaylist();

	public Playlist getChannelList();

	public String getCurrentListName();

	public Playlist getFavoritelist();

	public Playlist getMusicPackagelist();

	public Playlist getMyPlaylist();

	public int getPlayMode();

	/**
	 * Looks a list up by the same name the is*List checks take.
	 */
	public Playlist getPlaylistByName(String name);

	public boolean isChannelList(String name);

	public boolean isFavoriteList(String name);

	public boolean isMusicPackageList(String name);

	public boolean isMyList(String name);

	public void removePlaylist(String name);

	/**
	 * Mode is a bare int; its allowed values are not fixed by this interface.
	 */
	public void setPlayMode(int mode);

	public boolean updatePlaylistAll(PlaylistEntry entry);
}
