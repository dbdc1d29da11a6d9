/*
 * Holds the metadata of one song or ringtone entry as a plain serializable bean: identifiers,
 * artist and album names, image URLs in three sizes, play URL, duration and several 0/1 flags.
 * Each field is reached only through its own getter and setter, with no checks or conversion, so
 * value ranges are up to the callers. clone yields an independent copy because every field is a
 * primitive or a String.
 */
package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * Serializable lets a whole Track be written out and read back; Cloneable is what lets clone call
 * Object.clone without an exception.
 */
public class Track  implements Serializable ,Cloneable {
	
	/**
	 * A fixed version number keeps earlier serialized Tracks readable while field names and types
	 * stay compatible; renaming or retyping a field changes the stored form.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * IS_SONG:歌曲
	 */
	public final static transient int IS_SONG = 0;
	/**
	 * IS_RINGING:铃声
	 */
	public final static transient int IS_RINGING = 1;
    /**
     * 是否有ring属性：1表示有，0表示没有
     */
	private int has_ring ; 
	/**
	 * 是否有mp3seg属性：1表示有，0表示没有
	 */
	private int has_mp3seg ; 
	/**
	 * 是否有mp3属性：1表示有，0表示没有
	 */
	private int has_mp3 ;
	/**
	 * 指针属性：对应的轨类型，0代表本歌曲，1代表铃声
	 */
	private int trackType; 
	/**
	 * URL地址：如果是铃声就是铃声地址，否则就是歌曲地址（主要是用于下载地址）
	 */
	private String playurl ; 
	/**
	 * 3G彩云轨道ID
	 */
	private String trackid;
	/**
	 * 12530轨道ID
	 */
	private String track;
	/**
	 * 歌手ID
	 */
	private int artid;
    /**
     * 歌手名
     */
	private String artname;
    /**
     * 专辑名
     */
	private String album;
    /**
     * 图片地址
     */
	private String pic_url; 
	/**
	 * Stored as an int count of seconds, so a track of 3 minutes 25 seconds holds 205.
	 */
	private int len ; //轨道时长（秒为单位）
	/**
	 * File size is kept as text, so any arithmetic on it needs parsing first.
	 */
	private String filesize;
	private String timelrc ; 
	private String track12530 ;      
	/**
	 * 下载标记位：1表示支持下载，0表示不支持
	 */
	private int downloaded;
	/**
	 * 专辑ID
	 */
	private String topic; 
	/**
	 * 已下载时铃音采用分组标码
	 */
	private String groupcode; 	 
	/**
	 * 当前存在所属的pid
	 */
	private String pid; 
	/**
	 * 验证错误信息
	 */
	private String validerrorinfo;
	/**
	 * 铃声或者彩云本身2种，1： 彩云， 2：铃声
	 */
	private int ringtype;
	/**
	 * A long, so it can hold a millisecond timestamp such as System.currentTimeMillis returns;
	 * nothing in this class sets it, so it stays 0 until setCreateTime is called.
	 */
	private long CreateTime;  //创建时间
	private String ArtPicUrl_Big; //歌手图片大
	private String ArtPicUrl_Normal;//歌手图片正常
	private String ArtPicUrl_Small; //歌手图片小
	private String AlbPicUrl_Big;  //专辑图片大
	private String AlbPicUrl_Normal; //专辑图片正常
	private String AlbPicUrl_Small; //专辑图片小	

	/**
	 * The accessor spelling differs from the field name ringtype; the values it is meant to carry
	 * are the 1 and 2 listed on the field.
	 */
	public int getRingType() {
		return ringtype;
	}

	public void setRingType(int RingType) {
		this.ringtype = RingType;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long CreateTime) {
		this.CreateTime = CreateTime;
	}

	/**
	 * The six image URL accessors store the string exactly as given; each starts as null until
	 * set.
	 */
	public String getArtPicUrl_Big() {
		return ArtPicUrl_Big;
	}

	public void setArtPicUrl_Big(String ArtPicUrl_Big) {
		this.ArtPicUrl_Big = ArtPicUrl_Big;
	}

	public String getArtPicUrl_Normal() {
		return ArtPicUrl_Normal;
	}

	public void setArtPicUrl_Normal(String ArtPicUrl_Normal) {
		this.ArtPicUrl_Normal = ArtPicUrl_Normal;
	}

	public String getArtPicUrl_Small() {
		return ArtPicUrl_Small;
	}

	public void setArtPicUrl_Small(String ArtPicUrl_Small) {
		this.ArtPicUrl_Small = ArtPicUrl_Small;
	}

	public String getAlbPicUrl_Big() {
		return AlbPicUrl_Big;
	}

	public void setAlbPicUrl_Big(String AlbPicUrl_Big) {
		this.AlbPicUrl_Big = AlbPicUrl_Big;
	}

	public String getAlbPicUrl_Normal() {
		return AlbPicUrl_Normal;
	}

	public void setAlbPicUrl_Normal(String AlbPicUrl_Normal) {
		this.AlbPicUrl_Normal = AlbPicUrl_Normal;
	}

	public String getAlbPicUrl_Small() {
		return AlbPicUrl_Small;
	}

	public void setAlbPicUrl_Small(String AlbPicUrl_Small) {
		this.AlbPicUrl_Small = AlbPicUrl_Small;
	}

	/**
	 * trackid and track are separate identifiers, and setting one never touches the other.
	 */
	public String getTrackid() {
		return trackid;
	}

	public void setTrackid(String trackid) {
		this.trackid = trackid;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	/**
	 * The artist id is an int while the other ids are Strings, so it reads 0 rather than null when
	 * never set.
	 */
	public int getArtid() {
		return artid;
	}

	public void setArtid(int artid) {
		this.artid = artid;
	}

	public String getArtname() {
		return artname;
	}

	public void setArtname(String artname) {
		this.artname = artname;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getTimelrc() {
		return timelrc;
	}

	public void setTimelrc(String timelrc) {
		this.timelrc = timelrc;
	}

	public String getTrack12530() {
		return track12530;
	}

	public void setTrack12530(String track12530) {
		this.track12530 = track12530;
	}

	
	
	/**
	 * getter方法，获得是否存在RING
	 *
	 * @return 是否存在RING
	 */
	public int getHas_ring() {
		// Returns the raw int, not a boolean, so a value other than 0 or 1 passes through
		// unchecked.
		return has_ring;
	}

	/**
	 * setter方法，设置是否存在RING
	 *
	 * @param has_ring 是否存在RING
	 */
	public void setHas_ring(int has_ring) {
		this.has_ring = has_ring;
	}

	/**
	 * getter方法，获得是否存在MP3Seg
	 *
	 * @return 是否存在MP3Seg
	 */
	public int getHas_mp3seg() {
		return has_mp3seg;
	}

	/**
	 * setter方法，设置是否存在MP3Seg
	 *
	 * @param has_mp3seg 是否存在MP3Seg
	 */
	public void setHas_mp3seg(int has_mp3seg) {
		this.has_mp3seg = has_mp3seg;
	}

	/**
	 * getter方法，获得是否存在MP3
	 *
	 * @return 是否存在MP3
	 */
	public int getHas_mp3() {
		return has_mp3;
	}

	/**
	 * setter方法，设置是否存在MP3
	 *
	 * @param has_mp3 是否存在MP3
	 */
	public void setHas_mp3(int has_mp3) {
		this.has_mp3 = has_mp3;
	}

	/**
	 * getter方法，获得播放URL地址
	 *
	 * @return 播放URL地址
	 */
	public String getPlayurl() {
		// Whether this holds the song or the ringtone address depends on how the caller filled it;
		// the getter does not consult trackType.
		return playurl;
	}

	/**
	 * setter方法，设置播放URL地址
	 *
	 * @param playurl 播放URL地址
	 */
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public int getDownloaded() {
		return downloaded;
	}

	/**
	 * Stores the download flag as given, with no check against has_mp3 or the other flags.
	 */
	public void setDownloaded(int Downloaded) {
		this.downloaded = Downloaded;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getValiderrorinfo() {
		return validerrorinfo;
	}

	public void setValiderrorinfo(String validerrorinfo) {
		this.validerrorinfo = validerrorinfo;
	}

	/**
	 * Values are meant to match IS_SONG or IS_RINGING, but the setter accepts any int.
	 */
	public int getTrackType() {
		return trackType;
	}

	public void setTrackType(int trackType) {
		this.trackType = trackType;
	}

	/**
	 * Narrows the return type to Track so callers need no cast.
	 */
	@Override
	public Track clone() {
		Track o = null;
		try {
			// Object.clone copies every field one by one; the copy shares the original's Strings,
			// which are immutable, so setting a field on one object never changes the other.
			o = (Track)super.clone();
		} catch(CloneNotSupportedException e) {
			// Present only for the checked exception; since the class implements Cloneable it is
			// not reached, and if it were, the method would return null.
			e.printStackTrace();
		}
		return o;
	}
	
}
