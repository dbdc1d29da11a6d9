package com.infinit.MultimodeBilling.network;

/**
 * Stand-in for the China Unicom Wo MultimodeBilling SDK's result listener (the SDK is not available).
 */
public interface UpdateBalance {

	void getUpdateBalanceFailed(String message);

	void getUpdateBalanceSucess(String balance, String YE, String consumePrice);
}
