/*
 * A vertical index strip that draws each character of the alphabet string resource in evenly
 * spaced rows. onMeasure fixes the drawing rectangle, the row height and the text size.
 * onTouchEvent turns the finger's y into a row index, reports it to the listener, shows the dialog
 * text and reveals the background drawable, then hides both and reports the end on release.
 * setOnScrollListener must be called before any touch, because the dialog text is read without a
 * null check.
 */
package com.ixvitro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralveno.yilingFree.R;

/**
 * 好友分组的联系人右侧的A-Z排序控制
 *
 */
public class Ruler extends View {



    public interface OnScrollListener {
        public void scrollTo(int index);

        public void scrollFinished();
    }

    private CharSequence mAlphabet;

    private float mHightFont;

    private Paint mTextPaint;

    private Paint mBkPaint;

    private RectF mBg = new RectF();

    /**
     * A one-character buffer that drawChar reuses, so each glyph is drawn without building a new
     * String.
     */
    private char[] mChars = new char[1];

    private OnScrollListener mListener;

    private TextView mDialogText;

    /**
     * Taken from android:width, with a default of 12 px. The one-argument constructor never sets
     * it, so it stays 0 there. It is used only when the width is not EXACTLY.
     */
    private int mNeedWidth;

    private Drawable mDrawable;

    private int index;

    public Ruler(Context context) {
        super(context);
        initialView(context);
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialView(context, attrs);
    }

    public Ruler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialView(context, attrs);
    }

    // 设置监听器
    public void setOnScrollListener(OnScrollListener listener, TextView text) {
        mListener = listener;
        mDialogText = text;
    }

    /**
     * 根据Y坐标判断具哪个点距离最近，最终获知字母表中第几个字母
     *
     * @param y
     * @return
     */
    private int getCurrentSectionIndex(float y) {
        // This mirrors onDraw's layout by subtracting the top padding and the 5 px offset.
        // Example: with a row height of 20 and a touch 45 px below that start, floor(45 / 20)
        // gives index 2. Touches above the start give negative indexes.
        int sectionIndex = (int) Math.floor((y - getPaddingTop() - 5)
                / mHightFont);
        return sectionIndex;
    }

    protected void drawChar(Canvas canvas, char ch, float x, float y) {
        mChars[0] = ch;
        canvas.drawText(mChars, 0, 1, x, y, mTextPaint);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    protected void initialView(Context context) {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xFFA0A0A0);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBkPaint = new Paint();
        mBkPaint.setAntiAlias(true);
        mBkPaint.setColor(0xFFCCCCCC);
        // The background paint starts fully transparent.
        mBkPaint.setAlpha(0);
        mAlphabet = context.getText(R.string.alphabet);//字母表
        mDrawable=getContext().getResources().getDrawable(R.drawable.abc_bar_bg);
        // The bar drawable starts invisible. Touch handling raises its alpha on press and drops it
        // on release.
        mDrawable.setAlpha(0);
        setBackgroundDrawable(mDrawable);
    }

    protected void initialView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] { android.R.attr.width });

        mNeedWidth = a.getDimensionPixelOffset(0, 12);
        a.recycle();
        initialView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first baseline sits 5 px below the top padding, plus the ascent so the glyph's top
        // lands there. Each later character moves down by one row height.
        float y = 5 + (-mTextPaint.ascent() + mBg.top);
        for (int i = 0; i < mAlphabet.length(); i++) {
            drawChar(canvas, mAlphabet.charAt(i), mBg.centerX(), y);
            y += mHightFont;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Without an exact width the view asks for the padding plus mNeedWidth.
            widthSize = getPaddingLeft() + mNeedWidth + getPaddingRight();
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(widthSize, heightSize);
        int w = widthSize - getPaddingLeft() - getPaddingRight();
        int h = heightSize - getPaddingTop() - getPaddingBottom();
        mBg.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w,
                getPaddingTop() + h);
        // The usable height minus 10 px is split into 27 rows. Example: a height of 550 gives 540
        // / 27 = 20, and the text size is then capped at 18.
        mHightFont = (h - 10) / 27.0f;
        if (mHightFont > 18) {
            mTextPaint.setTextSize(18);
        } else {
            mTextPaint.setTextSize(mHightFont);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //根据获取到的手指接触的位置，设置相应的字母
        index = 0;
        int y = (int) event.getY();
        // Both press and move update the index, but only a press shows the background drawable.
        if ((event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDrawable.setAlpha(255);
                setBackgroundDrawable(mDrawable);
            }
            index = getCurrentSectionIndex(y);// 获取当前的点落在哪个区域;
            // Out-of-range indexes, either negative or past the alphabet's length, are not
            // reported to the listener.
            if (mListener != null && index >= 0
                    && index < mAlphabet.length()) {
                mListener.scrollTo(index);
            }
            if (mDialogText.getVisibility() != View.VISIBLE) {
                mDialogText.setVisibility(View.VISIBLE);
            }
            //当离开View的时候，需要取消之前改变的背景
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mDrawable.setAlpha(0);
            setBackgroundDrawable(mDrawable);
            if (mListener != null) {
                mListener.scrollFinished();
            }

            if (mDialogText.getVisibility() != View.INVISIBLE) {
                mDialogText.setVisibility(View.INVISIBLE);
            }
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

}
