/*
 * Draws a circular progress indicator: a translucent brown disc with a thin red ring, then a red
 * disc clipped to a sector whose extent follows the inherited endArc. The paints exist only while
 * the view is visible, so onDraw draws nothing until setVisibility(View.VISIBLE) has been called.
 */
package com.ixvitro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PlayCircleView extends DrawCircleView {

    protected Paint bgPaint;

    protected Paint bgPaint2;

    protected Paint playPaint;

    public PlayCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * postInvalidate lets the angle be changed from a non-UI thread and schedules onDraw to
     * repaint the sector with the new value.
     */
    @Override
    public void setArcAngle(int arcAngle) {
        super.setArcAngle(arcAngle);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgPaint != null && playPaint != null) {
            // A radius of width/2 - 2 keeps the outer edge of the 2-pixel ring inside the view.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 2, bgPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 2, bgPaint2);
            // save and restore limit the sector clip to the red disc, so later drawing is not
            // clipped.
            canvas.save();
            getSectorClip(canvas, getWidth() / 2, getHeight() / 2, getWidth() / 2,
                    270.0F + endArc, 270);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 2, playPaint);
            canvas.restore();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            bgPaint = new Paint();
            bgPaint.setColor(Color.parseColor("#786556"));
            bgPaint.setAlpha(200);
            bgPaint.setAntiAlias(true);
            bgPaint2 = new Paint();
            bgPaint2.setColor(Color.RED);
            bgPaint2.setStyle(Paint.Style.STROKE);
            bgPaint2.setStrokeWidth(2);
            bgPaint2.setAntiAlias(true);
            playPaint = new Paint();
            playPaint.setColor(Color.RED);
            playPaint.setAntiAlias(true);
        } else {
            bgPaint = null;
            playPaint = null;
        }
    }
}
