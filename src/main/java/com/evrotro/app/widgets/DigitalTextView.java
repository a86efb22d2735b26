/*
 * Shows a short string as a row of single-character TextViews, one child per character, drawn in a
 * digital font asset. The constructor reads the cell count and text size from attributes, measures
 * the width of "0" in that font, and gives each cell that fixed width except the second-last,
 * which wraps its content. setText then writes each character into the child at the same index,
 * leaving a leading zero blank.
 */
package com.evrotro.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.wheel.R;

/**
 * 数字样式的TextView
 */
public class DigitalTextView extends LinearLayout {
    /** 显示的字数 */
    protected int digitCount;
    /** 字体大小 */
    protected float digitSize;
    /** 每个字体的宽 */
    protected int digitWidth;

    public DigitalTextView(Context context) {
        this(context, null);
    }

    public DigitalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The cell count is 4 by default and the text size in sp 64 by default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DigitalTextView, defStyleAttr, 0);
        digitCount = typedArray.getInteger(R.styleable.DigitalTextView_digitCount, 4);
        digitSize = typedArray.getFloat(R.styleable.DigitalTextView_digitSize, 64f);
        typedArray.recycle();

        digitWidth = measureDigitWidth();

        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < digitCount; i++){
            LayoutParams lp;
            // The second-last cell wraps its content instead of taking the digit width; with the
            // default of 4 cells that is index 2.
            if (i == digitCount - 2) {
                lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
            } else {
                lp = new LayoutParams(
                        digitWidth,
                        LayoutParams.WRAP_CONTENT
                );
            }
            addView(createDigitView(), lp);
        }
    }

    protected TextView createDigitView() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(getResources().getColor(R.color.text_std_blue));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, digitSize);
        tv.setGravity(Gravity.END);
        // The font is loaded from the assets for every cell created, including the extra cell made
        // only for measuring.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "digital.ttf");
        tv.setTypeface(tf);
        return tv;
    }

    protected int measureDigitWidth() {
        TextView tv = createDigitView();
        Paint paint = tv.getPaint();
        // Cell width is the advance of "0" at the chosen size, truncated to whole pixels, so
        // fixed-width cells line up for digits.
        return (int) paint.measureText("0");
    }

    public void setText(String text) {
        if (text != null) {
            // The text must be no longer than digitCount, since each index is looked up as a
            // child; a shorter string leaves the later cells showing their earlier text.
            for (int i = 0; i < text.length(); i++) {
                String digit = "" + text.charAt(i);
                TextView tv = (TextView) getChildAt(i);
                // Only index 0 is blanked when it is "0", so "0123" shows a blank then 123, while
                // "0023" still shows its second zero.
                if (i == 0 && digit.equals("0")) {
                    tv.setText("");
                } else {
                    tv.setText(digit);
                }
            }
        }
    }

}
