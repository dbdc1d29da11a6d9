package com.torvira.control.obj;

/**
 * 广告平台信息: 平台号 (1-7)、平台 id、产品和轮播间隔 (秒)
 */
public class PlatformInfo {

	/**
	 * Platform number 1 to 7; with no setter it stays 0 unless filled another way.
	 */
	private int platform;
	private String platformId;
	private Product[] products;
	private int intervalTime;

	public int getPlatform() {
		return platform;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public Product[] getProducts() {
		return products;
	}

	public int getIntervalTime() {
		return intervalTime;
	}
}
