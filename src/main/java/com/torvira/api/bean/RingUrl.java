/*
 * Holds either a list of RingUrlInfo entries or a single entry. Both are null until set, the
 * getters return the stored references, and nothing keeps the two in step.
 */
package com.torvira.api.bean;

import java.util.List;

/**
 * URL 信息
 */
public class RingUrl extends BaseModel {
	private List<RingUrlInfo> list;
	private RingUrlInfo ringUrlInfo ;

	public List<RingUrlInfo> getList() {
		return list;
	}
	public void setList(List<RingUrlInfo> list) {
		this.list = list;
	}
	public RingUrlInfo getRingUrlInfo() {
		return ringUrlInfo;
	}
	public void setRingUrlInfo(RingUrlInfo ringUrlInfo) {
		this.ringUrlInfo = ringUrlInfo;
	}

}
