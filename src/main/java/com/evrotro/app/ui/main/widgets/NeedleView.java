/*
 * Draws a red line through the view centre, rotated by angle degrees, with a dot at the centre.
 */
package com.evrotro.app.ui.main.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A level needle through the centre, turned by the angle in degrees (0 is horizontal).
 */
public class NeedleView extends View {
	/**
	 * The field is public, so a direct write skips invalidate and only shows on the next redraw;
	 * setAngle redraws at once.
	 */
	public float angle = 0;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NeedleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() * 0.5f;
		float cy = getHeight() * 0.5f;
		float length = Math.min(cx, cy) * 0.9f;
		// The line extends length to both sides of the centre. In a 200 by 100 view length is 45,
		// so angle 0 runs from (55,50) to (145,50); positive angles turn clockwise on screen.
		float dx = (float) Math.cos(Math.toRadians(angle)) * length;
		float dy = (float) Math.sin(Math.toRadians(angle)) * length;
		paint.setColor(Color.RED);
		paint.setStrokeWidth(8);
		canvas.drawLine(cx - dx, cy - dy, cx + dx, cy + dy, paint);
		canvas.drawCircle(cx, cy, 10, paint);
	}
}
