/*
 * Plain serializable holder for one row of the purchase-record table, carrying user id, goods id,
 * order id, purchase date and an int record type.
 */
package com.torvira.comm.record.bean;

import java.io.Serializable;

/**
 * 购买记录
 * 
 */
public class HasBoughtRecord implements Serializable {

	private String puid;
	private String gid;
	private String orderId;
	/**
	 * The DAO treats 0 as a purchase, and on insert it replaces type 1 with an id looked up from
	 * record_info.
	 */
	private int recordType;
	private String boughtDate;
	public String getPuid() {
		return puid;
	}
	public void setPuid(String puid) {
		this.puid = puid;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getRecordType() {
		return recordType;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	public String getBoughtDate() {
		return boughtDate;
	}
	public void setBoughtDate(String boughtDate) {
		this.boughtDate = boughtDate;
	}

}
