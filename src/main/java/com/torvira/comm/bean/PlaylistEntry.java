/*
 * Wraps one Track with an album name as an element of a play queue. Its canPlay flag is transient,
 * so it is false again after deserialization, and clone copies the entry together with its track.
 */
package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * 播放队列实体类
 */
public class PlaylistEntry implements Serializable,Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * 标识可否播放
	 */
	private transient boolean canPlay = false;

	public boolean isCanPlay() {
		return canPlay;
	}

	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}

	private Track track;
	/*** 专辑*/
	private String album;


	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}
	
	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	@Override 
	public PlaylistEntry clone(){
		PlaylistEntry entry=null;
		try {
			entry = (PlaylistEntry)super.clone();
			// The track is cloned too so the copy shares no Track; a null track throws
			// NullPointerException here.
			entry.track = track.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return entry;
	}
}
