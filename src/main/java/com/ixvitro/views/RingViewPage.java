/*
 * A ViewPager subclass that only forwards its XML constructor and adds no behavior of its own.
 */
package com.ixvitro.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义Viewpage为了一些属性的设置
 *
 */
public class RingViewPage extends ViewPager {

    public RingViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
