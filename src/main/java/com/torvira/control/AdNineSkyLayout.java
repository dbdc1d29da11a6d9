package com.torvira.control;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 放广告的布局
 */
public class AdNineSkyLayout extends RelativeLayout {

	/**
	 * Only the code constructor exists, so this layout cannot be inflated from XML.
	 */
	public AdNineSkyLayout(Context context) {
		super(context);
	}
}
