package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the China Mobile MM purchase SDK (the SDK and its billing service are not
 * available). It does no network work and takes no payment: init answers done (100) and every
 * order answers not paid (BILL_NOT_PAID, no result map), on the main thread, unless a test sets
 * billingAnswer. The last app info and paycode are kept for a run to read.
 */
public class Purchase {
	/** The init answer its callers take as done. */
	public static final int INIT_OK = 100;
	/** The order answer: not paid. */
	public static final int BILL_NOT_PAID = -1;
	/** An order answer the app takes as paid. */
	public static final int BILL_PAID = 102;
	/** What every order answers: not paid. Only a test's own call sets another answer for its run. */
	public static int billingAnswer = BILL_NOT_PAID;

	public static String lastAppId;
	public static String lastPaycode;
	private static Purchase sInstance;

	public static Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public void setAppInfo(String appId, String appKey) {
		lastAppId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, String paycode, int count, final OnPurchaseListener listener) {
		lastPaycode = paycode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(billingAnswer, null);
			}
		});
	}

	public static String getReason(int code) {
		return code == INIT_OK ? "初始化成功" : "未支付 (计费服务不可用)";
	}
}
