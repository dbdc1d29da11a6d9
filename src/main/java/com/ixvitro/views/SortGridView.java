/*
 * A three-column grid that gives each child a cell background chosen by its position: first,
 * middle or last row, and first, middle or last column. It centers each child and pads it by 10 dp
 * before drawing. Its measure pass asks for unbounded height, so the grid reports the full height
 * of all its rows instead of scrolling inside a bounded one. Children are cast to LinearLayout.
 */
package com.ixvitro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvitro.util.UiCommon;
import com.ralveno.yilingFree.R;

/**
 * 风格列表Gridview样式
 * 
 * 
 */
public class SortGridView extends GridView {

    public SortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        int row = 0;
        // "row" is the number of grid rows, while "column" counts the current row as i steps in
        // threes. Example: 7 children give row = ceil(7 / 3) = 3, and child 6 starts row 3, so it
        // gets the last-row first-column background.
        row = (int) Math.ceil(count / 3f);
        int column = 0;
        // 为每一个子View设置背景
        for (int i = 0; i < count; i++) {
            int length = -1;
            if (i % 3 == 0) {
                column++;
                if (column == 1) {
                    length = R.drawable.sort_first_row_first_column;
                } else if (column == row) {
                    length = R.drawable.sort_last_row_first_column;
                } else {
                    length = R.drawable.sort_normal_row_first_column;
                }
            }
            if (i % 3 == 1) {
                // Middle cells have no first-row variant, so a first-row middle cell gets the
                // normal middle background unless that row is also the last.
                if (column == row) {
                    length = R.drawable.sort_last_row_middle_column;
                } else {
                    length = R.drawable.sort_normal_row_middle_column;
                }
            }
            if (i % 3 == 2) {
                if (column == 1) {
                    length = R.drawable.sort_first_row_last_column;
                } else if (column == row) {
                    length = R.drawable.sort_last_row_last_column;
                } else {
                    length = R.drawable.sort_normal_row_last_column;
                }
            }
            if (length != -1) {
                getChildAt(i).setBackgroundResource(length);
                ((LinearLayout)(getChildAt(i))).setGravity(Gravity.CENTER);
                int padding = UiCommon.dip2px(getContext(), 10);
                getChildAt(i).setPadding(padding, padding, padding, padding);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
