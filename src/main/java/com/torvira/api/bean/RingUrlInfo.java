/*
 * Describes one ring URL with a type code, an end time, a delay, an address and a download flag.
 * Each setter stores its value as given, with no validation.
 */
package com.torvira.api.bean;

public class RingUrlInfo extends BaseModel {
	/** 类型1.试听2.下载3.统计*/
	private int type;
	/** 结束时间*/
	private long endtime;
	/** 动态监测的延迟时限*/
	private int delay;
	/** 铃声url*/
	private String url;
	/** 是否进行下载入库*/
	private int downloadBety;
	
	/**
	 * Static nested, unlike most constant holders in these beans. Its codes 1 to 3 match the list
	 * in the type field's comment, and an unset type of 0 matches none of them.
	 */
	public static class Type {
		/** 试听*/
		public static final int LISTEN = 1;
		/** 下载*/
		public static final int DOWNLOAD = 2;
		/** 统计*/
		public static final int STATISTICS = 3;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getDownloadBety() {
		return downloadBety;
	}
	public void setDownloadBety(int downloadBety) {
		this.downloadBety = downloadBety;
	}
	
}
