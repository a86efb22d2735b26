// Stand-in for the Slider widget library (com.github.navasmdc:MaterialDesign), which no registry
// serves: a horizontal 0..100 slider with a mid mark, only the members the app calls.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View {
    private int value = 0;
    private int mid = 50;
    private g listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the thumb without telling the listener. */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setMid(int mid) {
        this.mid = mid;
        invalidate();
    }

    public void setOnValueChangedListener(g listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return getHeight() * 0.4f;
    }

    private float xOf(int v) {
        float r = thumbRadius();
        return r + (getWidth() - 2 * r) * v / 100f;
    }

    /** A touch moves the thumb under the finger and reports each new value. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = thumbRadius();
        int v = Math.round((event.getX() - r) * 100f / Math.max(1f, getWidth() - 2 * r));
        v = Math.max(0, Math.min(100, v));
        if (v != value) {
            value = v;
            invalidate();
            if (listener != null) {
                listener.a(this, value);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() * 0.5f;
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), cy, xOf(100), cy, paint);
        paint.setColor(Color.rgb(30, 110, 200));
        canvas.drawLine(xOf(0), cy, xOf(value), cy, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(mid), cy - thumbRadius(), xOf(mid), cy + thumbRadius(), paint);
        paint.setColor(Color.rgb(30, 110, 200));
        canvas.drawCircle(xOf(value), cy, thumbRadius() * 0.8f, paint);
    }
}
