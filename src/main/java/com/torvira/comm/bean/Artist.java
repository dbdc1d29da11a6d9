package com.torvira.comm.bean;

/**
 * 关注的歌手
 */
public class Artist {
	/** 歌手ID */
	private int artid;
	/** 歌手名 */
	private String artname;
	/** 歌手名拼音 */
	private String artpy;
	/** 歌手图片地址 */
	private String arturl;

	/**
	 * Not Serializable, unlike most beans here, so it cannot be written with Java serialization.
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

	public String getArtpy() {
		return artpy;
	}

	public void setArtpy(String artpy) {
		this.artpy = artpy;
	}

	public String getArturl() {
		return arturl;
	}

	public void setArturl(String arturl) {
		this.arturl = arturl;
	}
}
