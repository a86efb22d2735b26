/*
 * Draws a speed dial on a 240 degree arc, with ticks and integer labels set by setScale and a red
 * needle at targetValue; each setter calls invalidate so the next onDraw picks up the change. The
 * constructor applies the km/h scale, so a fresh view always has a usable scale. majorTicks and
 * minorTicks must be positive, since both feed a division and a modulus in onDraw.
 */
package com.evrotro.app.ui.main.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hx.wheel.R;

/**
 * Speed dial: a 240 degree arc with major ticks every step (labelled), minor ticks between them,
 * and a needle at the target value.
 */
public class GaugeView extends View {
	protected float targetValue = 0;
	protected float step;
	protected int majorTicks;
	protected int minorTicks;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetKmhScale();
	}

	public void setTargetValue(float value) {
		targetValue = value;
		invalidate();
	}

	public float getTargetValue() {
		return targetValue;
	}

	/**
	 * The dial runs from 0 to step * majorTicks, with minorTicks divisions per step.
	 */
	public void setScale(float step, int majorTicks, int minorTicks) {
		this.step = step;
		this.majorTicks = majorTicks;
		this.minorTicks = minorTicks;
		invalidate();
	}

	public void resetKmhScale() {
		// 5 per step over 8 steps gives a 0..40 dial with 40 divisions of 6 degrees, labelled 0,
		// 5, ... 40; the mph scale gives 0..25 with 25 divisions of 9.6 degrees.
		setScale(5f, 8, 5);
	}

	public void resetMphScale() {
		setScale(5f, 5, 5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() * 0.5f;
		float cy = getHeight() * 0.5f;
		float radius = Math.min(cx, cy) * 0.9f;
		int color = getResources().getColor(R.color.text_std_blue);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius * 0.14f);
		// Ticks run from 150 degrees clockwise through the top to 30 degrees, because canvas y
		// grows downward. Every minorTicks-th division is a major tick, drawn longer and thicker
		// and labelled with step * i / minorTicks truncated to an int; on the km scale i = 10
		// gives label 10.
		int divisions = majorTicks * minorTicks;
		for (int i = 0; i <= divisions; i++) {
			boolean major = i % minorTicks == 0;
			double angle = Math.toRadians(150 + 240.0 * i / divisions);
			float inner = radius * (major ? 0.8f : 0.88f);
			paint.setStrokeWidth(major ? 6 : 3);
			canvas.drawLine(cx + (float) Math.cos(angle) * inner, cy + (float) Math.sin(angle) * inner,
					cx + (float) Math.cos(angle) * radius, cy + (float) Math.sin(angle) * radius, paint);
			if (major) {
				canvas.drawText(String.valueOf((int) (step * i / minorTicks)),
						cx + (float) Math.cos(angle) * radius * 0.62f, cy + (float) Math.sin(angle) * radius * 0.62f, paint);
			}
		}
		float max = step * majorTicks;
		// Only the top of the range is clamped: on the km scale 20 gives 270 degrees, straight up,
		// and 50 is held at 40, the end of the arc. A value below zero is not clamped and turns
		// the needle back past the start.
		double needle = Math.toRadians(150 + 240.0 * Math.min(targetValue, max) / max);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(8);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * radius * 0.85f, cy + (float) Math.sin(needle) * radius * 0.85f, paint);
		canvas.drawCircle(cx, cy, radius * 0.06f, paint);
	}
}
