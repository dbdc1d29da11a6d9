package com.torvira.comm.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvira.comm.util.InitResoures;

/**支付按钮面板 (列表底部, 含 nskypayd_truepay)
 */
public class PayButtomView extends LinearLayout {

	public PayButtomView(Context context) {
		super(context);
		// With a null root the attachToRoot flag has no effect and XML layout params are dropped,
		// so they are set by hand before addView.
		View bottomview = LayoutInflater.from(context).inflate(
				InitResoures.INSTANCE.findviewbystr("nskypayd_paytypelist_buttom_act", "layout"), null, true);
		bottomview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(bottomview);
	}
}
