package com.nd.commplatform.entry;

/**
 * Stand-in for the 91 platform SDK's purchase info (the SDK is not available): what is bought.
 */
public class NdBuyInfo {
	private String mSerial;
	private String mProductId;
	private String mProductName;
	private float mProductPrice;
	private float mProductOrginalPrice;
	private int mCount;

	public String getSerial() {
		return mSerial;
	}

	public void setSerial(String serial) {
		mSerial = serial;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public float getProductPrice() {
		return mProductPrice;
	}

	public void setProductPrice(float productPrice) {
		mProductPrice = productPrice;
	}

	public void setProductOrginalPrice(float productOrginalPrice) {
		mProductOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
