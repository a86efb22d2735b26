/*
 * A clickable km/h–mph switch whose label slides between the left and right edges of an inflated
 * layout. A click flips the unit code, setUnitAnimated starts a 250 ms linear slide of the label's
 * x, and the listener receives the new code. SpeedUnitAnimatorListener ignores clicks until the
 * slide ends and then swaps the text. updateUnit jumps to the same end state with no animation and
 * no notification.
 */
package com.evrotro.app.ui.main.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hx.wheel.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class SpeedUnitView extends FrameLayout implements View.OnClickListener {
	protected View container;
	protected TextView label;	

	// 10 = km/h, 11 = mph
	protected int unit = 10;
	protected boolean animating = false;
	
	protected SpeedUnitChangeListener changeListener;
	
	Animator.AnimatorListener animatorListener = new SpeedUnitAnimatorListener(this);
	
	public SpeedUnitView(Context context) {
		this(context, null);
	}

	public SpeedUnitView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeedUnitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		container = View.inflate(context, R.layout.layout_speed_unit, null);
		label = (TextView)container.findViewById(R.id.tvSpeedUnit);
		addView(container);
		this.setOnClickListener(this);
	}
	
	/**
	 * Only 11 moves the label to the left padding; 10 and any other code move it to the right
	 * slot. The unit is stored before the slide starts, and false means the unit was already set.
	 */
	public boolean setUnitAnimated(int unit) {
		if (this.unit != unit) {
			this.unit = unit;
			if (this.unit == 11) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(label, "x", label.getX(), container.getPaddingLeft());
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(animatorListener);				
				animator.setDuration(250);
				animator.start();
				return true;
			} else {
				// A container of 200, a label of 80 and padding of 10 give x = 110, mirroring the
				// left padding.
				float targetX = (container.getMeasuredWidth() - label.getMeasuredWidth()) - container.getPaddingLeft();
				
				ObjectAnimator animator = ObjectAnimator.ofFloat(label, "x", label.getX(), targetX);
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(animatorListener);
				animator.setDuration(250);
				animator.start();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Measured widths are zero before the first layout pass, so the right-hand position needs this
	 * to be called after layout.
	 */
	public void updateUnit(int unit) {
		 this.unit = unit;
		 label.setX(this.unit == 11 ? 
				 container.getPaddingLeft() : 
					 (container.getMeasuredWidth() - label.getMeasuredWidth() - container.getPaddingLeft()));
		 label.setText(this.unit == 11 ? R.string.speed_unit_mph : R.string.speed_unit_kmh);
	}
	
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public int getCurrSpeedUnit() { return unit; }

	public void onClick(View v) {
		if (animating)
			return;
		// Any code other than 10 becomes 10, so each accepted click changes the unit.
		if (unit == 10) {
			setUnitAnimated(11);
		} else {
			setUnitAnimated(10);
		}
		if (changeListener != null) {
			changeListener.onUnitChanged(unit);
		}
	}
	
	public void setOnSpeedUnitChangeListener(SpeedUnitChangeListener l) {
		this.changeListener = l;
	}
}
