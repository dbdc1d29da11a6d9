/*
 * Base for views that draw an arc or a pie slice. setArcAngle turns a 0–100 value into an end
 * angle stored in endArc, and getSectorClip limits a canvas to the slice between two angles.
 * endArc is static, so all instances share one value, and constructing any instance resets it to
 * 0.
 */
package com.ixvitro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public abstract class DrawCircleView extends View {

	protected Context context;
	//结束的角度

	protected static float endArc = 0;
	public DrawCircleView(Context context) {
		super(context);
		init(context);
	}

	public DrawCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		endArc = 0;
		this.context = context;
		// Build.VERSION.SDK is parsed as a string. From API 11 the view uses a software layer,
		// because clipPath with a Path is not supported on hardware-accelerated canvases on older
		// releases.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	protected void getSectorClip(final Canvas canvas, final float centerX, final float centerY,
			final float radius, final float startAngle, final float endAngle) {
		Path sectorPath = new Path();
		// Angles are in degrees, with 0 pointing along +x and growing clockwise on screen because
		// y grows downward. The triangle is closed first, then the arc is added to fill out the
		// slice.
		sectorPath.moveTo(centerX, centerY);
		sectorPath.lineTo(
				(float) (centerX + radius
						* Math.cos(startAngle * Math.PI / 180)),
				(float) (centerY + radius
						* Math.sin(startAngle * Math.PI / 180)));
		sectorPath.lineTo(
				(float) (centerX + radius * Math.cos(endAngle * Math.PI / 180)),
				(float) (centerY + radius * Math.sin(endAngle * Math.PI / 180)));
		sectorPath.close();
		// The sweep is endAngle minus startAngle, so a start of 0 and an end of 90 gives a quarter
		// slice.
		sectorPath.addArc(new RectF(centerX - radius, centerY - radius,
				centerX + radius, centerY + radius), startAngle, endAngle
				- startAngle);
		canvas.clipPath(sectorPath);
	}

	/**
	 * 圆弧的角度
	 */
	public void setArcAngle(int i) {
		// Each unit is 3.6 degrees, so 50 gives 180 and 100 gives 360. Values above 100, such as
		// 120 giving 432, are capped at 360; negative values are not capped.
		endArc = (float) (0 + i * 3.6);

		if (endArc > 360) {
			endArc = 360;
		}
	}
}
