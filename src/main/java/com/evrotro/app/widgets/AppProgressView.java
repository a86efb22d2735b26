/*
 * Draws a circular progress ring: a full background circle in one colour and, over it, an arc in
 * another colour that grows clockwise from the top in proportion to a progress value, where 100
 * gives a full circle. setProgress stores the value and invalidates the view, so the next onDraw
 * repaints both layers from the current progress.
 */
package com.evrotro.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hx.wheel.R;

/**
 * 应用里的进度显示
 */
public class AppProgressView extends View {
    protected Paint backgroundPaint, progressPaint;

    /** 圆圈的线撑 */
    protected float strokeWidth = 20f;
    /** 线宽的一半 */
    protected float halfStrokeWidth = 10f;
    /** 圆弧所在的矩形 */
    protected RectF arcBounds;

    /** 当前进度 */
    protected int progress = 0;

    public AppProgressView(Context context) {
        this(context, null);
    }

    public AppProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The stroke width comes from a dimension resource and replaces the field default of 20,
        // and halfStrokeWidth is kept at half of it.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.progress_line_size);
        halfStrokeWidth = strokeWidth * 0.5f;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(getResources().getColor(R.color.pv_blue_background));
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(getResources().getColor(R.color.pv_blue_progress));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is half the width minus one stroke width, so with a 200px width and a 20px
        // stroke the circle is centred at 100 and has radius 80.
        canvas.drawCircle(getWidth() * 0.5f, getHeight() * 0.5f, getWidth() * 0.5f - strokeWidth, backgroundPaint);

        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = getWidth() - strokeWidth;
        arcBounds.bottom = getHeight() - strokeWidth;

        // Progress maps to the sweep angle as progress / 100 × 360, so 25 gives 90 degrees and 100
        // gives 360.
        float pr = progress * 0.01f;
        float angle = pr * 360;

        // A start angle of -90 puts the arc at twelve o'clock, and useCenter false draws only the
        // stroked arc rather than a pie wedge.
        canvas.drawArc(arcBounds, -90, angle, false, progressPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
