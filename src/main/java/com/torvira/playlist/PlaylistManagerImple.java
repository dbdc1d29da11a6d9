/*
 * Keeps the player's playlists in memory: four built-in lists (channel, recommended package, my
 * list, favourites) plus a list of added ones that also holds favourites. PlaylistInitialization
 * stores the database, restores saved lists into these objects and picks the current one, and
 * PlaylistUnInitialization writes them back. Lookups go through getPlaylistByName, which checks
 * built-in names before searching added lists. A shared play mode is copied into all lists by
 * setPlayMode and into new lists on creation.
 */
package com.torvira.playlist;

import android.content.Context;

import com.torvira.comm.bean.Playlist;
import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.db.Database;

import java.util.ArrayList;

/// 播放列表管理类 ///
public class PlaylistManagerImple implements PlaylistManager {

	private Database database; // 数据库

	private String currentListName = ""; // 当前在播的播放列表名

	private Playlist channelList; // 当前频道 ///

	private Playlist myList; // "我的列表"，默认播放列表 ///

	private Playlist defaultList; // 默认播放列表，唯一 ///

	/**
	 * Raw list of Playlist objects. The constructor puts the favourites list in it, so loops over
	 * it reach favourites as well.
	 */
	private ArrayList playlists; // 用户手动添加的播放列表 ///

	private Playlist favoriteList; // "我的最爱"播放列表 ///

	private Playlist musicPackageList; // 推荐曲目播放列表 ///

	/**
	 * Initialization replaces this with my list's saved mode, and addPlaylist gives it to each new
	 * list.
	 */
	private int playMode = 1; // 列表播放模式 ///
	public static final String PLAYLIST_FAVORITES = "PLAYLIST_FAVORITES";
	public static final String PLAYLIST_PACKAGE = "PLAYLIST_PACKAGE";
	public static final String PLAYLIST_MYLIST = "PLAYLIST_MYLIST";
	public static final String PLAYLIST_CHANNEL = "PLAYLIST_CHANNEL";
	public static final String PLAY_FAVORITES = "我的最爱";
	public static final String PLAY_MYLIST = "我的列表";
	public String PLAY_CHANNEL = "";
	public String PLAY_PACKAGE= "";
	// 构造函数
	public PlaylistManagerImple() {
		// 实例化频道列表 ///
		if (this.channelList == null) {
			this.channelList = new Playlist();
			this.channelList.setListName(PLAYLIST_CHANNEL);
			this.channelList.setRadiomode(true);
		}
		// 实例化推荐歌曲列表///
		if (this.musicPackageList == null) {
			this.musicPackageList = new Playlist();
			this.musicPackageList.setListName(PLAYLIST_PACKAGE);
		}
		// 实例化默认播放列表(我的列表) ///
		if (this.myList == null) {
			this.myList = new Playlist();
			this.myList.setListName(PLAYLIST_MYLIST);
			this.myList.setPlayListShowName(PLAY_MYLIST);
		}
		// 实例化我的最爱列表 ///
		if (this.favoriteList == null) {
			this.favoriteList = new Playlist();
			this.favoriteList.setListName(PLAYLIST_FAVORITES);
			this.favoriteList.setPlayListShowName(PLAY_FAVORITES);
		}
		// 实例化默认列表 ///
		if (this.defaultList == null) {
			this.defaultList = new Playlist();
		}
		if (this.playlists == null) {
			this.playlists = new ArrayList();
		}
		// 默认显示"我的最爱"栏 ///
		this.playlists.add(favoriteList);

	}

	// 列表初始化
	public Playlist PlaylistInitialization(Context context, Database db) {
		// Kept so removePlaylist can delete saved records. Until this runs, removePlaylist only
		// edits memory.
		database = db;
		ArrayList all_info_save = database.getAvailablePlaylists();
		Playlist savePlaylist;
		for (int i = 0; i < all_info_save.size(); i++) {
			savePlaylist = database.loadPlaylist((String) all_info_save.get(i));
			if (savePlaylist != null && savePlaylist.getListName() != null) {
				// Names match case-insensitively. Saved built-in lists are copied into the
				// existing objects rather than replacing them, along with their selection and play
				// mode.
				if (savePlaylist.getListName().equalsIgnoreCase(PLAYLIST_MYLIST)) {
					Playlist my = getMyPlaylist();
					copyTracks(savePlaylist, my, true);

					my.setPlaymode(savePlaylist.getPlaymode());
					// Only my list sets the shared mode, so added lists restored before it get the
					// previous mode.
					playMode = savePlaylist.getPlaymode();
				} else {
					// 到达播放列表中的"我的最爱"列表 ///
					if (savePlaylist.getListName().equalsIgnoreCase(PLAYLIST_FAVORITES)) {
						Playlist favorite = getFavoritelist();
						copyTracks(savePlaylist, favorite, true);
						favorite.setPlaymode(savePlaylist.getPlaymode());
					} else if (savePlaylist.getListName().equalsIgnoreCase(PLAYLIST_PACKAGE)) {
						Playlist pakage = getMusicPackagelist();
						copyTracks(savePlaylist, pakage, true);
						pakage.setPlaymode(savePlaylist.getPlaymode());
					} else {
						// addPlaylist returns an already known list of this name, or creates and
						// registers a new one.
						Playlist p = addPlaylist(savePlaylist.getListName(), savePlaylist.getPlayListShowName());
						copyTracks(savePlaylist, p, true);
					}
				}
			}
		}
		// 获取正在播放的列表
		currentListName = database.getCurrentPlaylist();
		Playlist result = getPlaylistByName(currentListName);
		// A saved name that matches no list gives null, so my list becomes current.
		if (result == null) {
			result = getMyPlaylist();
		}
		return result;
	}

	// 列表反初始化
	public void PlaylistUnInitialization(Database db, Playlist currentPlaying) {
		// Defaults to my list when nothing is playing. The channel list is never stored as
		// current; it falls back to my list too.
		String currentListName = getMyPlaylist().getListName();
		if (currentPlaying != null) {
			currentListName = currentPlaying.getListName();
			// 频道模式下上次默认打开为我的列表 ///
			if (isChannelList(currentListName)) {
				currentListName = getMyPlaylist().getListName();
			}
		}
		// 我的列表保存 ///
		Playlist pt = getMyPlaylist();
		db.savePlaylist(pt, pt.getListName());
		// 我的最爱列表保存 ///
		pt = getFavoritelist();
		db.savePlaylist(pt, pt.getListName());
		// 推荐曲目列表保存 ///
		pt = getMusicPackagelist();
		pt.setListName(PLAYLIST_PACKAGE); // 字段需要
		db.savePlaylist(pt, pt.getListName());
		// 用户手动添加的列表保存 ///
		for (int i = 0; i < playlists.size(); i++) {
			pt = (Playlist) playlists.get(i);
			if (pt != null) {
				db.savePlaylist(pt, pt.getListName());
			}
		}

		db.SaveCurrentPlaylist(currentListName, 0);
	}

	// 添加列表
	public Playlist addPlaylist(String name, String showname) {
		// An existing list of that name is returned unchanged, and its show name is left as it
		// was.
		Playlist p = getPlaylistByName(name);
		if (p == null) {
			p = new Playlist();
			p.setListName(name);
			p.setPlayListShowName(showname);
			p.setPlaymode(getPlayMode());
			playlists.add(p);
		}
		return p;
	}

	// 拷贝列表 ///
	public boolean copyPlaylist(Playlist source, Playlist destination) {
		return copyTracks(source, destination, false);
	}

	// 获取所有列表
	public ArrayList getAllPlaylist() {
		return playlists;
	}

	// 获取频道列表 ///
	public Playlist getChannelList() {
		return this.channelList;
	}

	// 获取当前列表名 ///
	public String getCurrentListName() {
		return this.currentListName;
	}

	// 获取我的最爱 ///
	public Playlist getFavoritelist() {
		return this.favoriteList;
	}

	// 获取推荐曲目列表 ///
	public Playlist getMusicPackagelist() {
		return this.musicPackageList;
	}

	// 获取我的列表 ///
	public Playlist getMyPlaylist() {
		return this.myList;
	}

	// 获取播放模式 ///
	public int getPlayMode() {
		return this.playMode;
	}

	// 根据列表名获取列表 ///
	public Playlist getPlaylistByName(String name) {
		Playlist p = null;
		// A null name is treated as empty. That matches no built-in name and only finds an added
		// list whose name is empty.
		if (name == null) {
			name = "";
		}

		if (name.equalsIgnoreCase(PLAYLIST_MYLIST)) {
			p = myList;
		} else if (name.equalsIgnoreCase(PLAYLIST_FAVORITES)) {
			p = favoriteList;
		} else if (name.equalsIgnoreCase(PLAYLIST_CHANNEL)) {
			p = channelList;
		} else if (name.equalsIgnoreCase(PLAYLIST_PACKAGE)){
			p = musicPackageList;
		}
		
		else {
			// Added lists are searched in order and the first case-insensitive match wins. With no
			// match the method returns null.
			for (int i = 0; i < playlists.size(); i++) {
				p = (Playlist) playlists.get(i);
				if (p != null && p.getListName().equalsIgnoreCase(name)) {
					return p;
				}
			}
			return null;
		}

		return p;
	}

	// 是否是频道列表 ///
	public boolean isChannelList(String name) {
		// Unlike getPlaylistByName, these checks are case-sensitive, so "playlist_channel" is
		// found by name but not reported as the channel list. A null name throws
		// NullPointerException.
		return name.equals(PLAYLIST_CHANNEL);
	}

	// 是否是我的最爱列表 ///
	public boolean isFavoriteList(String name) {
		return name.equals(PLAYLIST_FAVORITES);
	}

	// 是否推荐曲目列表
	public boolean isMusicPackageList(String name) {
		return name.equals(PLAYLIST_PACKAGE);
	}

	// 是否是我的列表 ///
	public boolean isMyList(String name) {
		return name.equals(PLAYLIST_MYLIST);
	}

	// 删除列表
	public void removePlaylist(String name) {
		Playlist playlist = getPlaylistByName(name);
		if (playlist != null) {
			// Without a stored database the list is only dropped from memory. A built-in name
			// other than favourites is not in playlists, so that list object stays.
			if (database != null) {
				database.deletePlaylist(playlist.getListName());
			}
			playlists.remove(playlist);
		}
	}

	// 设置播放模式 ///
	public void setPlayMode(int mode) {
		// The new mode is pushed to the channel, my, favourites and package lists and to each
		// added list.
		playMode = mode;
		if (channelList != null) {
			channelList.setPlaymode(playMode);
		}
		if (myList != null) {
			myList.setPlaymode(playMode);
		}
		if (favoriteList != null) {
			favoriteList.setPlaymode(playMode);
		}
		if (musicPackageList != null) {
			musicPackageList.setPlaymode(playMode);
		}
		for (int i = 0; i < playlists.size(); i++) {
			Playlist p = (Playlist) playlists.get(i);
			if (p != null) {
				p.setPlaymode(playMode);
			}
		}
	}

	// 更新所有列表 ///
	public boolean updatePlaylistAll(PlaylistEntry entry) {
		// 当前频道更新 ///
		channelList.updatePlayList(entry.getTrack());
		// 我的列表更新 ///
		myList.updatePlayList(entry.getTrack());
		// 我的最爱更新 ///
		favoriteList.updatePlayList(entry.getTrack());
		// 推荐曲目列表更新 ///
		musicPackageList.updatePlayList(entry.getTrack());
		// 手动添加列表的更新 ///
		for (int i = 0; i < playlists.size(); i++) {
			((Playlist) playlists.get(i)).updatePlayList(entry.getTrack());
		}
		return true;
	}
	
	/**
	 * Returns false if either list is null. Otherwise the destination is cleared, refilled with
	 * the source's tracks in order and given the source's show name. With keeporder the selection
	 * is copied too: a source of three tracks with index 2 selected leaves the destination
	 * selecting index 2. copyPlaylist passes false, so no selection is copied.
	 */
	private static boolean copyTracks(Playlist source, Playlist destination, boolean keeporder) {
		if (source == null || destination == null) {
			return false;
		}
		int i;
		destination.clear();
		for (i = 0; i < source.size(); i++) {
			destination.addTrack(source.getTrack(i).getTrack());
		}
		destination.setPlayListShowName(source.getPlayListShowName());
		if (keeporder) {
			destination.select(source.getSelectedIndex());
		}
		return true;
	}
}
