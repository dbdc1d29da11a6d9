package com.torvira.comm.util.initTreaty;

import com.torvira.comm.pay.PayInterface;
import com.torvira.comm.pay.PayManager;

public class InitTreaty {

	public static PayInterface getPayManager() {
		// Returns what PayManager.getPayManager supplies; no instance is kept here.
		return PayManager.getPayManager();
	}
}
