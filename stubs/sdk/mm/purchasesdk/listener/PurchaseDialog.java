package mm.purchasesdk.listener;

import android.os.Handler;
import android.view.View;

/**
 * Stand-in for the China Mobile MM purchase SDK's internal purchase dialog (the SDK is not
 * available); only the members the app's DialogClickListener calls. It shows nothing, and it
 * never submits a purchase.
 */
public class PurchaseDialog {
	public StateListener listener;
	public Handler handler;

	public boolean canSubmit() {
		return false;
	}

	public void prepareSubmit() {
	}

	public static void handleClick(PurchaseDialog dialog, View view) {
	}

	public void submit() {
	}

	public boolean isValid() {
		return false;
	}

	public void handleCancel() {
	}

	public void dismiss() {
	}

	/** The dialog's state listener. */
	public static class StateListener {
		public void notifyState(int state) {
		}

		public void setData(Object data) {
		}
	}
}
