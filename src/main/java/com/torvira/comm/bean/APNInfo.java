/*
 * Holds one access point entry: a display name, APN, id, a port, and the proxy as both a number
 * and a string; name, APN and id can be changed after construction.
 */
package com.torvira.comm.bean;

public class APNInfo {
	String ShowName;
	String APN;
	String Id;
	int Port;
	long ProxyIp;
	String ProxyIpStr;

	/**
	 * ProxyIp comes before Port in the argument order, unlike the field order.
	 */
	public APNInfo(String ShowName, String APN, String Id, long ProxyIp,
			int Port, String ProxyIpStr) {
		this.ShowName = ShowName;
		this.APN = APN;
		this.Id = Id;
		this.Port = Port;
		this.ProxyIp = ProxyIp;
		this.ProxyIpStr = ProxyIpStr;
	}

	public String GetShowName() {
		return ShowName;
	}

	public long GetProxy() {
		return ProxyIp;
	}

	public String GetProxyA() {
		// Returns "" for a null proxy string and trims spaces otherwise.
		return ProxyIpStr == null ? "" : ProxyIpStr.trim();
	}

	public int GetPort() {
		return Port;
	}

	public void SetShowName(String Value) {
		ShowName = Value;
	}

	public String GetAPN() {
		return APN;
	}

	public void SetAPN(String Value) {
		APN = Value;
	}

	public String GetId() {
		return Id;
	}

	public void SetId(String Value) {
		Id = Value;
	}

}
