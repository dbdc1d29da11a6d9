/*
 * Routes clicks on a purchase dialog by view id: 3 submits, 4 cancels, and 5 closes the dialog and
 * reports back through its handler; other ids are ignored.
 */
package mm.purchasesdk.listener;

import android.os.Message;
import android.view.View;

class DialogClickListener implements View.OnClickListener {
	final PurchaseDialog dialog;

	DialogClickListener(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 3:
			if (dialog.canSubmit()) {
				dialog.prepareSubmit();
				PurchaseDialog.handleClick(dialog, view);
				dialog.submit();
			}
			break;
		case 4:
			if (dialog.isValid()) {
				dialog.handleCancel();
			}
			break;
		case 5: {
			// close the dialog and hand the result back to the handler
			PurchaseState.status = 0;
			dialog.dismiss();
			dialog.listener.notifyState(222);
			dialog.listener.setData(null);
			// The message carries what 5 and the listener as obj, and sendToTarget queues it on
			// the dialog's handler.
			Message msg = dialog.handler.obtainMessage();
			msg.what = 5;
			msg.obj = dialog.listener;
			msg.sendToTarget();
		}
			break;
		default:
			break;
		}
	}
}
