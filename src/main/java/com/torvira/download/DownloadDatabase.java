package com.torvira.download;

import com.torvira.comm.bean.PlaylistEntry;
import com.torvira.comm.bean.Track;

/**
 * 下载记录数据库
 */
public interface DownloadDatabase {

	public boolean addToLibrary(PlaylistEntry playlistEntry);

	public Track getDownloadTrackPid(int trackId);

	/**
	 * getCompleted picks which downloads are returned.
	 */
	public Track[] getDownloadTracks(boolean getCompleted);

	public void removeToLibrary(PlaylistEntry playlistEntry);

	public void setStatus(PlaylistEntry playlistEntry, boolean status);

	public boolean trackAvailable(Track track);

	/**
	 * isSong is a boxed Integer, so the type allows null.
	 */
	public boolean trackInDownloadList(Track track, Integer isSong);
}
