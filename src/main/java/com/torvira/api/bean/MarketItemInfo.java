/*
 * Describes a single marketing slot: its id, type codes, link string, start, end and update stamps
 * held as longs, and a list of detail entries of type MarketItemTooInfo. It is a plain
 * serializable holder with no logic, and the nested AdBType gives int names to the browser choice
 * that the detail class expresses as strings.
 */
package com.torvira.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 *  首页营销位列表 
 * 
 */

public class MarketItemInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	// 1的话要另起一个webview 来加载它的内容
	private int urlType;
	private int adid;
	private int adtype;
	private int adlinktype;
	private String adlink;
    private long adstartdate;
    private long adenddate;
    private long adupdate;

    /**
     * Null until setMarketTooInfos is called, because no empty list is created by default.
     */
    private List<MarketItemTooInfo> marketTooInfos;
	
	
    /**
     * Non-static inner class, but its members are compile-time constants, so they are read as
     * MarketItemInfo.AdBType.INTERNAL_BROWSER without any instance.
     */
    public class AdBType {
        public static final int INTERNAL_BROWSER = 0; // 当adlinktype为3时，0:内嵌浏览器，1：外部浏览器
        public static final int EXTERNAL_BROWSER = 1;
    }
	public long getAdenddate() {
		return adenddate;
	}


	public int getAdid() {
		return adid;
	}

	
	public String getAdlink() {
		return adlink;
	}

	
	public int getAdlinktype() {
		return adlinktype;
	}

	public long getAdstartdate() {
		return adstartdate;
	}


	public int getAdtype() {
		return adtype;
	}

	public long getAdupdate() {
		return adupdate;
	}


	
	public List<MarketItemTooInfo> getMarketTooInfos() {
		return marketTooInfos;
	}


	
	public int getUrlType() {
		return urlType;
	}


	public void setAdenddate(long adenddate) {
		this.adenddate = adenddate;
	}


	public void setAdid(int adid) {
		this.adid = adid;
	}


	public void setAdlink(String adlink) {
		this.adlink = adlink;
	}


	public void setAdlinktype(int adlinktype) {
		this.adlinktype = adlinktype;
	}


	public void setAdstartdate(long adstartdate) {
		this.adstartdate = adstartdate;
	}


	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public void setAdupdate(long adupdate) {
		this.adupdate = adupdate;
	}


	
	public void setMarketTooInfos(List<MarketItemTooInfo> marketTooInfos) {
		this.marketTooInfos = marketTooInfos;
	}


	
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}
	
	
	
}
