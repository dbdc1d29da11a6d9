/*
 * Represents a batch of messages: a count, the message list and two time strings. The nested Type
 * and RingKingType classes hold int codes for message content, and they give some numbers
 * different meanings, so a code must be read against the right table.
 */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息
 */
public class Message extends BaseModel implements Serializable {
	private int count;// 消息数量
	/**
	 * Starts as an empty list, so getMessageList returns a non-null list unless setMessageList is
	 * passed null.
	 */
	private ArrayList<MessageInfo> messageList = new ArrayList<MessageInfo>();
    private String lastLoginMsgTime;
    private String lastTime;

	public int getCount() {
		return count;
	}
	
    public String getLastLoginMsgTime() {
		return lastLoginMsgTime;
	}

	public String getLastTime() {
		return lastTime;
	}

	public ArrayList<MessageInfo> getMessageList() {
		return messageList;
	}
	
    public void setCount(int count) {
		this.count = count;
	}

	public void setLastLoginMsgTime(String lastLoginMsgTime) {
		this.lastLoginMsgTime = lastLoginMsgTime;
	}
	
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	
	public void setMessageList(ArrayList<MessageInfo> messageList) {
		this.messageList = messageList;
	}
	/**
	 *  消息内容类型 
	 */
	public static class Type{
		public static final int TEXT = 0;// 文字消息
		public static final int COLUMN = 1;// 栏目
		public static final int COLLECTIVE_DRAWINGS = 2;// 专辑  
		public static final int SINGLE = 3;//单品
		public static final int MV = 4;
		public static final int RINGING = 5;//彩信彩铃
		public static final int NEWS = 6;//最新(网页)
		public static final int APP = 7;
		public static final int STATION = 8;//电台
		public static final int ARTIST_INDEX= 9;//歌手索引页
		public static final int ALBUM = 10;
		public static final int PERIPHERY = 11;//周边
		public static final int TRAVEL = 12;//本沃普游
	}

	/**
	 *  榜单消息内容类型 
	 */
	public static class RingKingType{
		/**
		 * Codes 0 and 1 mean the same as in Type, but from 2 on they differ: here 2 is a ring and
		 * 3 an app, while in Type 2 is an album and 3 a single item.
		 */
		public static final int TEXT = 0;// 文字消息
		public static final int COLUMN = 1;// 栏目
		public static final int RING = 2;// 铃音
		public static final int APP = 3;// 应用
		public static final int TITLE = 4;// 标题
	}
}
