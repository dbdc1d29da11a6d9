package com.torvira.api.bean;

import java.io.Serializable;

/**
 * 章节中的一页, 带一首曲目
 */
public class Page implements Serializable {

	private PageTrack track;

	public PageTrack getTrack() {
		return track;
	}

	/**
	 * Static nested, so a PageTrack holds no reference to a Page.
	 */
	public static class PageTrack implements Serializable {
		private String trackid;
		private String goodsId;

		public String getTrackid() {
			return trackid;
		}

		public String getGoodsId() {
			return goodsId;
		}
	}
}
