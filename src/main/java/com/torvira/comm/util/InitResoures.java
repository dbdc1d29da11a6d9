package com.torvira.comm.util;

import android.content.Context;

/**
 * 按名字查找支付界面的资源 id
 */
public enum InitResoures {
	INSTANCE;

	private Context mContext;

	public void setCurrActivity(Context context) {
		this.mContext = context;
	}

	/**
	 * 按名字和类型(layout/id/drawable/string/style/raw)取资源 id, 找不到为 0
	 */
	public int findviewbystr(String name, String type) {
		// Before setCurrActivity, every lookup gives 0, the same as a name that does not exist.
		if (mContext == null) {
			return 0;
		}
		// getIdentifier also returns 0 when name and type match no resource.
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}
}
