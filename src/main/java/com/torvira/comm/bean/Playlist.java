package com.torvira.comm.bean;

import com.torvira.comm.util.OnPlaylistEntryNextListener;
import com.torvira.comm.util.OnPlaylistEntryRemoveListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * Ordered track queue with a selection index and play modes: 1 list loop, 2 random, 4 stop at the
 * ends.
 */
public class Playlist implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String validerrorinfo;
	
	/** 播放列表名称*/
	private String PlayListShowName;
	
	/** 播放列表总页码*/
	private int pagecount;
	
	/*** 查询状态码*/
	private int result;
	
	/*** 状态描述*/
	private String description;

	/** 监听播放列表数据变化（列表中的某一个项--被删除）*/
	private transient OnPlaylistEntryRemoveListener PlaylistEntryRemoveListener = null;
	
	/** 监听播放列表切换下一首（已到列表末尾）*/
	private transient OnPlaylistEntryNextListener PlaylistEntryNextListener = null;

	/** 当前选中音频在播放列表中的序号*/
	private int selected = -1;
	
	/** 播放列表的名字*/
	private String playListName = "";
	
	/** 是否是电台模式*/
	private transient boolean radiomode = false;
	
	public boolean isRadiomode() {
		return radiomode;
	}

	public void setRadiomode(boolean radiomode) {
		this.radiomode = radiomode;
	}

	public String getValiderrorinfo() {
		return validerrorinfo;
	}

	public void setValiderrorinfo(String validerrorinfo) {
		this.validerrorinfo = validerrorinfo;
	}

	/** 歌曲播放模式 */
	private int playmode = 1;

	private ArrayList<PlaylistEntry> playlist = new ArrayList<PlaylistEntry>();

	/**
	 * Random draw pool of unplayed indexes; transient, so it is rebuilt after deserialization.
	 */
	private transient ArrayList aList;

	private transient ArrayList<PlaylistEntry> tempList;

	public int getPlaymode() {
		return playmode;
	}

	public void setPlaymode(int playmode) {
		this.playmode = playmode;
	}

	/**
	 * 配置播放列表数据变化监听器
	 * @param PlaylistEntryRemove
	 */
	public void setOnPlaylistEntryRomoveListener(OnPlaylistEntryRemoveListener PlaylistEntryRemove) {
		this.PlaylistEntryRemoveListener = PlaylistEntryRemove;
	}
	
	/**
	 * 配置播放列表下一首监听器
	 * @param PlaylistEntryNext
	 */
	public void setOnPlaylistEntryNextListener(OnPlaylistEntryNextListener PlaylistEntryNext) {
		this.PlaylistEntryNextListener = PlaylistEntryNext;
	}
	
	/**
	 * 添加播放对象到播放列表中
	 * @param track
	 */
	public void addTrack(Track track){
		PlaylistEntry playlistEntry = new PlaylistEntry();
		playlistEntry.setTrack(track);
		playlist.add(playlistEntry);
	}
	
	/**
	 * 添加多个播放对象到播放列表中
	 * @param tracks
	 */
	public void addTracks(Track tracks[]){
		for(int i=0;i<tracks.length;i++)
			addTrack(tracks[i]);
	}
	
	/**
	 * 判断播放列表是否为空
	 * @return 播放列表为空返回true,否则返回false
	 */
	public boolean isEmpty(){
		return playlist.size() == 0;
	}

	/**
	 * 不重复地随机取一个序号，所有序号取完后重新开始
	 * @return 随机序号
	 */
	public int myRandom() {

		// The pool is rebuilt when it was used up or the list no longer equals the snapshot.
		// tempList is the same list object, so remove and clear drop the pool themselves.
		if (aList == null || !playlist.equals(tempList)) {
			tempList = playlist;
			aList = new ArrayList();
			int len = tempList.size();
			for (int i = 0; i < len; i++) {
				aList.add(i);
			}
		}
		int len = aList.size();
		Random random = new Random();
		// An empty playlist gives an empty pool, and nextInt(0) throws.
		int re = random.nextInt(len);
		int reSelect = Integer.valueOf(aList.get(re).toString());
		aList.remove(re);
		// When the last index is drawn the pool is dropped, so the next call starts a new round.
		if (aList.size() == 0) {
			aList = null;
		}
		return reSelect;
	}
	
	/**
	 * 用于Playlist类选择下一首
	 * 将播放队列中下一首歌曲设置为选中状态
	 * @return 是否切换到了下一首
	 */
	
	public boolean selectNext(){
		return selectNext(false);
	}
	
	public boolean selectNextWrapping() {
		if (!isEmpty()) {
			int size = playlist.size();
			selected++;
			// Wraps to 0 past the end, e.g. size 5, selected 4 goes to 0. Returns true even when
			// the list is empty.
			selected = selected % size;
		}
		return true;
	}
	
	/**
	 * 用于Playlist类选择下一首
	 * @param Manual 是否为手动切换播放下一首，true为手动切换，false为自动切换
	 * @return 是否切换到了下一首
	 */
	
	public boolean selectNext(boolean Manual) {
		boolean ret = true;
		if (radiomode){
			int size = playlist.size();
			// In radio mode, reaching the last item with a listener set hands over to the listener
			// and returns false; without a listener nothing moves.
			if (!isEmpty() && (size - 1) == selected){
				if(PlaylistEntryNextListener != null){
					PlaylistEntryNextListener.OnPlaylistEntryNext();
					ret = false;
				}
			}else{
				selectNextWrapping();
			}
		} else {
			if (!isEmpty()) {
				int size = playlist.size();
				// A manual skip always steps forward, whatever the mode.
				if (playmode == 1 || playmode == 4 || Manual) {// 列表播放模式
					if (playmode == 4 && selected == (size - 1)) {
						ret = false;
					} else {
						selected++;
					}
				} else if (playmode == 2) {// 随机播放模式
					int re = myRandom();
					// Draws at most twice to avoid repeating the current track; the second draw
					// can still match it.
					if (size > 1 && re == selected) {
						re = myRandom();
					}
					selected = re;
				}
				// Keeps the index in range after an increment, e.g. size 3, selected 3 gives 0.
				selected = selected % size;
			}
		}

		return ret;
	}

	/**
	 * 用于Playlist类选择上一首
	 * @return 是否切换到了上一首
	 */
	public boolean selectPrev(){
		return selectPrev(false);
	}
	
	/**
	 * 用于Playlist类选择上一首
	 * @param Manual 是否手动切换，true为手动切换， false为自动切换
	 * @return 是否切换到了上一首
	 */
	public boolean selectPrev(boolean Manual) {
		boolean ret = true;
		if (!isEmpty()) {
			int mode = playmode;
			int size = playlist.size();
			
			if( (mode == 1) || Manual){// 列表播放模式
			
				// Moving back from 0, or from -1 when nothing is selected yet, wraps to the last item.
				if (selected <= 0){
					selected = size - 1;
				}else{
					selected--;
				}
			}else if (mode == 2) {// 随机mode
				int re = myRandom();
				if (size > 1 && re == selected) {
					re = myRandom();
				}
				selected = re;
			}else if (mode == 4){//不循环播放在第一首停止播放
				ret = false;
			}			
		}
		return ret;
	}

	/**
	 * 用于Playlist类选择选取序号为index的Track
	 * @param index Track在playlist之中的序号
	 */
	public void select(int index) 
	{
		if (!isEmpty()) {
			if (index >= 0 && index < playlist.size()) {
				selected = index;
			}
		}
	}

	/**
	 * 用于Playlist类选择Track或者将其添加进播放队列中
	 * @param track 需要添加进播放队列的歌曲对象
	 * @return 返回播放歌曲的序号
	 */
	public int selectOrAdd(Track track) {
		int ret = -1;
		for (int i = 0; i < playlist.size(); i++) {
			// Matches by track id; a null id in a stored entry throws here.
			if (playlist.get(i).getTrack().getTrackid().equals(track.getTrackid())) {//返回当前队列已包含的indx
				select(i);
				ret = i;
				break;
			}
		}
		if (ret == -1) {//当前队列不包含此track则加入此track
			addTrack(track);
			select(playlist.size() - 1);
			ret = playlist.size() - 1;
		}
		return ret;
	}

	/**
	 * 用于Playlist类获得正在选择的Track的序号
	 * @return 返回正在选择的Track的序号
	 */
	public int getSelectedIndex() 
	{
		// Brings the index back to a valid value on read; it is not bounds-checked against a
		// shrunk list.
		if (isEmpty()) {
			selected = -1;
		}
		if (selected == -1 && !isEmpty())
		{
			selected = 0;
		}
		return selected;
	}

	/**
	 * 用于Playlist类获得已选择的Track
	 * @return 返回已选择的Track
	 */
	public PlaylistEntry getSelectedTrack() 
	{
		PlaylistEntry playlistEntry = null;
		if (!isEmpty()) {
			playlistEntry = playlist.get(getSelectedIndex());
		}
		return playlistEntry;
	}

	/**播放列表之中添加歌曲
	 * 
	 * @param playlistEntry 需要添加的实体成员对象
	 */
	public void addPlaylistEntry(PlaylistEntry playlistEntry) {
		playlist.add(playlistEntry);
	}

	/**
	 * 获取播放列表的当前长度
	 * @return 播放列表长度
	 */
	public int size() {
		return playlist == null ? 0 : playlist.size();
	}

	/**
	 * 获取播放列表中序号为position的PlaylistEntry对象
	 * @param position 序号
	 * @return 播放列表实体成员对象
	 */
	public PlaylistEntry getTrack(int position) {
		return playlist.get(position);
	}
	
	/**
	 * 从播放列表中删除某一个序号的歌曲对象
	 * @param position 要删除的歌曲对象序号
	 */
	public void remove(int position) {
		if (playlist == null) {
			return;
		}

		if (position >= playlist.size() || position < 0) {
			return;
		}

		if (PlaylistEntryRemoveListener != null) {
			PlaylistEntryRemoveListener.OnPlaylistEntryRemove(getTrack(position));
		}
		// Keeps the index on the same track after earlier items shift; removing the selected item
		// moves it to the one before, and removing index 0 while it is selected leaves -1.
		if(selected >= position)
		{
			selected--;
		}
		playlist.remove(position);
		aList = null;
	}

	public void insert(int position,PlaylistEntry track) {
		if (playlist == null) {
			return;
		}
		// The selection index is not shifted, so an insert at or before it changes which track is
		// selected.
		playlist.add(position, track);
	}
	
	/**
	 * 从播放列表中删除某一个序号的歌曲对象
	 * @param position 要删除的歌曲对象序号
	 */
	public void remove2(int position) {
		if (playlist == null) {
			return;
		}

		if (position >= playlist.size() || position < 0) {
			return;
		}

		// Repeats the checks that remove already makes.
		remove(position);
	}

	/**
	 * 从播放列表中删除某一个歌曲对象
	 * @param trackid 要删除的歌曲对象的id
	 */
	public void removebyid(String trackid) {
		if (playlist == null) {
			return;
		}
		
		for(int i=0;i<playlist.size();i++){
			if(playlist.get(i).getTrack().getTrackid().equals(trackid)){
				remove(i);
				break;
			}
		}
		return ;
	}

	/**
	 * 清空播放列表
	 * 
	 */
	public void clear() {
		// Resets selected and the random pool so no old index carries over to tracks added later.
		selected = -1;
		aList = null;
		if (playlist == null || playlist.size() <= 0) {
			return;
		}
		playlist.clear();
	}

	/**
	 * 配置播放列表的name
	 * @param name 播放列表的名称
	 */
	public void setListName(String name) {
		playListName = name;
	}

	/***
	 * 获取播放列表的name
	 * @return 播放列表的名称
	 */
	public String getListName() {
		return playListName;
	}
	
	public String getPlayListShowName() {
		return PlayListShowName;
	}

	public void setPlayListShowName(String playListShowName) {
		PlayListShowName = playListShowName;
	}
	
	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 判断歌曲是否在列表中
	 * @param track
	 * @return 在列表中返回true
	 */
	public boolean isInPlayList(Track track) {
		if (playlist != null && track != null){
			for (int i=0 ;i<playlist.size(); i++){
				if(playlist.get(i)!=null&&playlist.get(i).getTrack()!= null&&playlist.get(i).getTrack().getTrackid()!=null){
					if(playlist.get(i).getTrack().getTrackid().equals(track.getTrackid())){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 更新播放列表中对应歌曲的播放地址
	 * @param track
	 * @return 找到对应歌曲返回true
	 */
	public boolean updatePlayList(Track track) {
		if (playlist != null && track != null){
			for (int i=0 ;i<playlist.size(); i++){
				if(playlist.get(i)!=null&&playlist.get(i).getTrack()!= null&&playlist.get(i).getTrack().getTrackid()!=null){
					if(playlist.get(i).getTrack().getTrackid().equals(track.getTrackid())){
						playlist.get(i).getTrack().setPlayurl(track.getPlayurl());
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
    public Playlist clone(){
		Playlist list=null;
		try {
			// super.clone copies the reference, so the copy is given its own playlist list.
			list = (Playlist)super.clone();
			list.playlist = new ArrayList<PlaylistEntry>();
			for(int i=0;i<this.playlist.size();i++){
				list.playlist.add(this.playlist.get(i).clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return list;
	}

}
