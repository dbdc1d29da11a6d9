/*
 * A SeekBar whose onTouchEvent always returns false, so touches never move the thumb. Progress can
 * still be set from code.
 */
package com.ixvitro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 自定义Seekbar,目的是为了使seekbar不可滑动
 * 
 * 
 */
public class SeekBarNoScroll extends SeekBar {

    public SeekBarNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
