/*
 * Draws a static backdrop of five concentric stroked circles whose opacity fades from the centre
 * outward. On each draw it reads the inner radius and the colour from resources, places the outer
 * circle so its stroke reaches the view's left and right edges, and spaces three rings evenly
 * between the two. Measuring takes the offered size for each axis, or 300 px when the axis is
 * unconstrained.
 */
package com.evrotro.app.ui.main.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hx.wheel.R;
import com.evrotro.app.log.SystemUtils;

public class ScanBackgroundView extends View {
	protected int margin;
	protected int strokeWidth;
	protected int availableWidth;
	
	public ScanBackgroundView(Context context){
    	this(context, null);
    }
    
    public ScanBackgroundView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }
    
    public ScanBackgroundView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
		// Both values are resource dimensions in pixels; strokeWidth sets the ring thickness and
		// also how far the outer ring is inset.
		margin = getResources().getDimensionPixelOffset(R.dimen.std_view_margin);
		strokeWidth = getResources().getDimensionPixelOffset(R.dimen.std_divider_size_dp);
		availableWidth = SystemUtils.getScreenWidth(context) - (margin * 4);    	
    }

    // Uses the given size for EXACTLY and AT_MOST, 300 otherwise.
    private int resolveMeasureSize(int specMode, int specSize) {
    	switch (specMode) {
    		case MeasureSpec.EXACTLY:
    			return specSize;
    		case MeasureSpec.AT_MOST:
    			return specSize;
        	case MeasureSpec.UNSPECIFIED:
        		return 300;
    	}
    	return 300;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// The centre uses half the width on both axes, so if the height is below the width, the
    	// lower part of the rings falls outside the view.
    	float centerX = this.getMeasuredWidth()*.5f;
    	float centerY = centerX;
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setColor(this.getResources().getColor(R.color.divider_std_blue));
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setStrokeWidth(strokeWidth);
    	
    	// Pulls the outer ring in by half its stroke so that the stroke stays inside the view.
    	// strokeWidth/2 is integer division: a width of 300 and a stroke of 3 give 150 - 1 = 149.
    	float outerRadius = centerX-strokeWidth/2;
    	int innerRadius = this.getResources().getDimensionPixelOffset(R.dimen.scan_center_circle_radius);
    	float outerSpace = outerRadius - innerRadius;
    	// Splits the gap into four equal steps, e.g. outer 140 and inner 60 give 20, so the five
    	// rings land at 60, 80, 100, 120 and 140.
    	float ringSpacing = outerSpace/4f;
    	
    	paint.setAlpha(250);
    	canvas.drawCircle(centerX, centerY, innerRadius, paint);
    	paint.setAlpha(210);
    	canvas.drawCircle(centerX, centerY, innerRadius+ringSpacing, paint);
    	paint.setAlpha(180);
    	canvas.drawCircle(centerX, centerY, innerRadius+ringSpacing*2, paint);
    	paint.setAlpha(140);
    	canvas.drawCircle(centerX, centerY, innerRadius+ringSpacing*3, paint);
    	paint.setAlpha(70);
    	canvas.drawCircle(centerX, centerY, outerRadius, paint);
    }	
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	// Width and height are resolved separately, so the view can be measured as a non-square
    	// shape.
    	int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    	int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    	int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
    	int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
    	
    	setMeasuredDimension(resolveMeasureSize(specWidthMode, specWidthSize), 
    			resolveMeasureSize(specHeightMode, specHeightSize));
    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }      
}
