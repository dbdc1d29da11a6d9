/*
 * Process-wide enum singleton holding keys and ids for third-party payment; each value is null
 * until set and shared by every caller.
 */
package com.torvira.comm.pay;

/**
 * 第三方支付所需要的key和id
 */
public enum ImplKeyAndId {
	INSTANCE;
	private String MultimodelKey;
	private String id_91;
	private String key_91;
	public String getMultimodelKey() {
		return MultimodelKey;
	}
	public void setMultimodelKey(String multimodelKey) {
		MultimodelKey = multimodelKey;
	}
	public String getId_91() {
		return id_91;
	}
	public void setId_91(String id_91) {
		this.id_91 = id_91;
	}
	public String getKey_91() {
		return key_91;
	}
	public void setKey_91(String key_91) {
		this.key_91 = key_91;
	}
	
}
