/*
 * Holds one detail entry of a marketing slot: a content type code, the content string and a
 * browser choice kept as a string.
 */
package com.torvira.api.bean;

import java.io.Serializable;

/**
 *  详细营销位列表信息 
 * 
 *
 */

public class MarketItemTooInfo implements Serializable{
	private static final long serialVersionUID = 1L;


	private int adcontype;
	private String adcontent;
	
	private String adBType;  // 当adlinktype为3时，0:内嵌浏览器，1：外部浏览器

    /**
     * The constants are strings to match the String field adBType, so a comparison goes through
     * equals. For example, EXTERNAL_BROWSER.equals(getAdBType()) returns true only for "1" and
     * returns false when the field is null.
     */
    public class AdBType {
        public static final String INTERNAL_BROWSER = "0";
        public static final String EXTERNAL_BROWSER = "1";
    }

	public String getAdBType() {
		return adBType;
	}
	
	public String getAdcontent() {
		return adcontent;
	}
	
	public int getAdcontype() {
		return adcontype;
	}
	public void setAdBType(String adBType) {
		this.adBType = adBType;
	}
	public void setAdcontent(String adcontent) {
		this.adcontent = adcontent;
	}
	
	public void setAdcontype(int adcontype) {
		this.adcontype = adcontype;
	}

}
