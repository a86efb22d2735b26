/*
 * A clickable on/off switch whose label slides between the left and right edges of an inflated
 * layout. A click flips the state, setStateAnimated starts a 250 ms linear slide of the label's x,
 * and the change listener receives the new state. OnoffAnimatorListener ignores clicks until the
 * slide ends and then swaps the text.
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

public class OnoffView extends FrameLayout implements View.OnClickListener {
	protected View container;
	protected TextView label;	

	// 0 = off, 1 = on
	protected int state = 1;
	protected boolean animating = false;
	
	protected OnoffChangeListener changeListener;
	
	Animator.AnimatorListener animatorListener = new OnoffAnimatorListener(this);
	
	public OnoffView(Context context) {
		this(context, null);
	}

	public OnoffView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OnoffView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		container = View.inflate(context, R.layout.layout_on_off, null);
		label = (TextView)container.findViewById(R.id.tvOnoff);
		addView(container);
		this.setOnClickListener(this);
	}
	
	/**
	 * State 0 slides to the left padding and any other value to the right slot. The state is
	 * stored first, so getCurrOnoff changes before the text does. Returns false when nothing
	 * changed.
	 */
	public boolean setStateAnimated(int state) {
		if (this.state != state) {
			this.state = state;
			if (this.state == 0) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(label, "x", label.getX(), container.getPaddingLeft());
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(animatorListener);				
				animator.setDuration(250);
				animator.start();
				return true;
			} else {
				// A container of 200, a label of 80 and padding of 10 give x = 110, the mirror of
				// the left position.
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
	
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public int getCurrOnoff() { return state; }

	public void onClick(View v) {
		if (animating)
			return;
		// Any state other than 0 becomes 0, so the listener always sees a changed value.
		if (state == 0) {
			setStateAnimated(1);
		} else {
			setStateAnimated(0);
		}
		if (changeListener != null) {
			changeListener.onStateChanged(state);
		}
	}
	
	public void setOnOnoffChangeListener(OnoffChangeListener l) {
		this.changeListener = l;
	}
}
