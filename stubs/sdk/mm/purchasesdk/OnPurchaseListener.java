package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the China Mobile MM purchase SDK's listener (the SDK is not available): the
 * callbacks its callers implement.
 */
public interface OnPurchaseListener {

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();

	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap arg1);

	void onQueryFinish(int statusCode, HashMap arg1);
}
