/*
 * Wraps a page of recommendation entries with total and current counts, kept in this class's own
 * fields through overridden accessors. Three nested classes name int codes for entry type, browser
 * choice and slot position. They are inner classes but hold only compile-time constants, so they
 * read as Recommend.Type.RING without any instance.
 */
package com.torvira.api.bean;

import java.util.List;

/**
 * 推荐位
 * 
 * 
 */

public class Recommend extends BaseModel {
	
	private List<RecommendInfo> recommendInfoList;
	
	private int totalCount;//总条数
	
	private int listCount;//当前条数

	@Override
	public int getListCount() {
		return listCount;
	}

	public List<RecommendInfo> getRecommendInfoList() {
		return recommendInfoList;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public void setListCount(int listCount) {
		this.listCount = listCount;
	}

	public void setRecommendInfoList(List<RecommendInfo> recommendInfoList) {
		this.recommendInfoList = recommendInfoList;
	}

	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public class Type{
		public static final int TEXT = 0;// 文字消息
		public static final int CHAIN = 1;// 链接
		public static final int COLUMN = 2;// 栏目
		public static final int RING = 3;// 铃音
		public static final int NEW_COLUMN = 4;// 新栏目
	}
	
    public class UrlType{
        public static final int INTERNAL_BROWSER = 0; // 0:内嵌浏览器 
        public static final int EXTERNAL_BROWSER = 1;//外部浏览器
    }
	
	/**
	 * Positions 1 to 3 are tags and apps. From 4 on they come in left, right, center triples for
	 * three sections; for example, CALL_LEFT is 4, CALL_RIGHT 5 and CALL_CENTER 6.
	 */
	public class Position{
		public static final int ROLL_TAG = 1;// 滚动标签
		public static final int HOT_TAG = 2;// 热门标签
		public static final int MORE_APP = 3;// 更多应用
		public static final int CALL_LEFT = 4;// 排行榜左
		public static final int CALL_RIGHT = 5;// 排行榜右
		public static final int CALL_CENTER = 6;// 排行榜中
		public static final int MSG_LEFT = 7;// 消息左
		public static final int MSG_RIGHT = 8;// 消息右
		public static final int MSG_CENTER = 9;// 消息中
		public static final int RM_LEFT = 10;// 为你推荐左
		public static final int RM_RIGHT = 11;// 为你推荐右
		public static final int RM_CENTER = 12;// 为你推荐中
	}
	

}
