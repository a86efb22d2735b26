/*
 * A clickable two-state switch whose text label slides between the left and right edges of an
 * inflated layout. A click flips the mode, setModeAnimated starts a 250 ms linear slide of the
 * label's x, and the change listener is given the new mode. LearnerModeAnimatorListener blocks
 * further clicks until the slide ends and only then swaps the text. updateMode reaches the same
 * end state at once, with no animation and no notification.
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

public class LearnerModeView extends FrameLayout implements View.OnClickListener {
	protected View container;
	protected TextView modeLabel;	

	// 0 = learner mode off, 1 = learner mode on
	protected int mode = 1;
	/**
	 * Raised and cleared by the animator listener; while it is true, onClick does nothing.
	 */
	protected boolean animating = false;
	
	protected LearnerModeChangeListener changeListener;
	
	Animator.AnimatorListener animatorListener = new LearnerModeAnimatorListener(this);
	
	public LearnerModeView(Context context) {
		this(context, null);
	}

	public LearnerModeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LearnerModeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		container = View.inflate(context, R.layout.layout_learner_mode, null);
		modeLabel = (TextView)container.findViewById(R.id.tvLearnerMode);
		addView(container);
		this.setOnClickListener(this);
	}
	
	/**
	 * The mode is stored before the slide starts, so getCurrLearnerMode reports it at once while
	 * the label still shows the old text until the slide ends. Returns false, and changes nothing,
	 * when the mode is already set.
	 */
	public boolean setModeAnimated(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			if (this.mode == 0) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(modeLabel, "x", modeLabel.getX(), container.getPaddingLeft());
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(animatorListener);				
				animator.setDuration(250);
				animator.start();
				return true;
			} else {
				// The right-hand slot mirrors the left padding: a container of 200, a label of 80
				// and padding of 10 give x = 110.
				float targetX = (container.getMeasuredWidth() - modeLabel.getMeasuredWidth()) - container.getPaddingLeft();
				
				ObjectAnimator animator = ObjectAnimator.ofFloat(modeLabel, "x", modeLabel.getX(), targetX);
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
	 * Measured widths are zero before the first layout pass, so the right-hand position is only
	 * meaningful when this is called after layout.
	 */
	public void updateMode(int mode) {
		this.mode = mode;
	    modeLabel.setX((this.mode == 0) ? container.getPaddingLeft() : 
	    	(container.getMeasuredWidth() - modeLabel.getMeasuredWidth() - container.getPaddingLeft()));
		modeLabel.setText((this.mode == 0) ? R.string.learner_mode_off : R.string.learner_mode_on);
	}
	
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public int getCurrLearnerMode() { return mode; }

	/**
	 * Any mode other than 0 flips to 0, so each accepted click changes the mode and the listener
	 * always receives the new value.
	 */
	public void onClick(View v) {
		if (animating)
			return;
		if (mode == 0) {
			setModeAnimated(1);
		} else {
			setModeAnimated(0);
		}
		if (changeListener != null) {
			changeListener.onModeChanged(mode);
		}
	}
	
	public void setOnLearnerModeChangeListener(LearnerModeChangeListener l) {
		this.changeListener = l;
	}
}
