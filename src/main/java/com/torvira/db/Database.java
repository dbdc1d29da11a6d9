package com.torvira.db;

import com.torvira.comm.bean.Artist;
import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.PlaylistEntry;

import java.util.ArrayList;

/**
 * 本地数据库：播放列表、收藏、关注歌手
 */
public interface Database {

	public void AddToFollowArtists(Artist artist);

	/**
	 * Raw ArrayList; the element type is not fixed by the signature.
	 */
	public ArrayList GetFollowArtists();

	public int LoadCurrentFollowArtistId();

	public void SaveCurrentFollowArtistId(int artistId);

	public void SaveCurrentPlaylist(String listName, int trackId);

	public void addToFavorites(PlaylistEntry playlistEntry);

	public void deletePlaylist(String playlist);

	public ArrayList getAvailablePlaylists();

	public String getCurrentPlaylist();

	public Playlist getFavorites();

	public Artist getFollowArtist(int artid);

	/**
	 * The track id is a String here, unlike the int artist ids.
	 */
	public boolean isFavorites(String trackId);

	public Playlist loadPlaylist(String playlist);

	public boolean playlistExists(String playlist);

	public void removeArtistById(int artid);

	public void removeFromFavorites(PlaylistEntry playlistEntry);

	public void savePlaylist(Playlist playlist, String name);
}
