/*
 * Wraps one page of marketing-slot items together with paging counts and an edayMax value. The
 * four overridden accessors keep listCount and totalCount in fields declared in this class, so a
 * value set here is read back from here.
 */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 营销位信息
 */

public class MarketInfo extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private int edayMax;
	/**
	 * Null until setMarketInfos is called.
	 */
	private List<MarketItemInfo> marketInfos;
	private int totalCount;//总条数
	private int listCount;//当前条数

    

	
	public int getEdayMax() {
		return edayMax;
	}


	@Override
	public int getListCount() {
		return listCount;
	}
	
	
	public List<MarketItemInfo> getMarketInfos() {
		return marketInfos;
	}


	@Override
	public int getTotalCount() {
		return totalCount;
	}


	public void setEdayMax(int edayMax) {
		this.edayMax = edayMax;
	}


	@Override
	public void setListCount(int listCount) {
		this.listCount = listCount;
	}


	public void setMarketInfos(List<MarketItemInfo> marketInfos) {
		this.marketInfos = marketInfos;
	}


	@Override
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
}
