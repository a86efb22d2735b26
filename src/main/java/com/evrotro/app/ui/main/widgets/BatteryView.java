/*
 * Draws a battery outline with a small cap on the right, filled from the left in proportion to the
 * percent: green above 20 and red at 20 or below.
 */
package com.evrotro.app.ui.main.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery outline with a cap on the right, filled to the percent: green, or red at 20% and below.
 */
public class BatteryView extends View {
	protected int percent = 100;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBatteryPercent(int percent) {
		// Values are clamped to 0..100, so 150 draws full and -5 draws empty.
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = 4;
		// The cap takes 8% of the width on the right and the body ends where it starts. With width
		// 100 and height 50, cap is 8 and right is 92, the outline runs from 4 to 88, and the cap
		// spans 92..100 by 15..35.
		float cap = getWidth() * 0.08f;
		float right = getWidth() - cap;
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		canvas.drawRect(stroke, stroke, right - stroke, getHeight() - stroke, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(right, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, paint);
		paint.setColor(percent > 20 ? Color.rgb(0, 160, 60) : Color.RED);
		// The fill insets one stroke inside the outline on each side. In the 100 by 50 example
		// inner is 92 - 16 = 76, so at 50% the fill spans x 8..46.
		float inner = right - 4 * stroke;
		canvas.drawRect(2 * stroke, 2 * stroke, 2 * stroke + inner * percent / 100f, getHeight() - 2 * stroke, paint);
	}
}
