/*
 * A clickable lock toggle whose label slides between the left and right edges of an inflated
 * layout. A click flips lockState, setCurrLock starts a 250 ms linear slide, and the listener
 * receives the view and its new state. LockAnimatorListener blocks clicks during the slide and
 * then sets the text from the two label strings.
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

public class LockView extends FrameLayout implements View.OnClickListener {
	protected View container;
	protected TextView label;

	// 0 = unlocked, 1 = locked
	protected int lockState = 1;
	/**
	 * These are public so that callers can replace the texts; refreshLabel or the end of the next
	 * slide applies them.
	 */
	public String lockedLabel = "Locked";
	public String unlockedLabel = "Unlocked";

	protected boolean animating = false;
	
	protected LockChangeListener changeListener;
	
	Animator.AnimatorListener animatorListener = new LockAnimatorListener(this);
	
	public LockView(Context context) {
		this(context, null);
	}

	public LockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		container = View.inflate(context, R.layout.layout_lock, null);
		label = (TextView)container.findViewById(R.id.tvLock);
		addView(container);
		this.setOnClickListener(this);
	}
	
	/**
	 * Sets the text at once without moving the label, so the label stays where the last slide left
	 * it.
	 */
	public void refreshLabel() {
		 label.setText((lockState == 0) ? unlockedLabel : lockedLabel);
	}
	
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public int getCurrLock() { return lockState; }

	public void onClick(View v) {
		if (animating)
			return;
		// Any state other than 1 becomes 1, so each accepted click changes the state.
		if (lockState == 1) {
			setCurrLock(0);
		} else {
			setCurrLock(1);
		}
		if (changeListener != null) {
			changeListener.onLockChanged(this, lockState);
		}
	}
	
	/**
	 * Passing the current state does nothing. The state is stored before the slide starts, so
	 * getCurrLock changes before the text does. State 0 slides to the left padding; any other
	 * value slides to the mirrored right slot.
	 */
	public void setCurrLock(int lockState) {
		if (this.lockState != lockState) {
			this.lockState = lockState;
			if (this.lockState == 0) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(label, "x", label.getX(), container.getPaddingLeft());
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(animatorListener);				
				animator.setDuration(250);
				animator.start();
			} else {
				float targetX = (container.getMeasuredWidth() - label.getMeasuredWidth()) - container.getPaddingLeft();				
				ObjectAnimator animator = ObjectAnimator.ofFloat(label, "x", label.getX(), targetX);
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(animatorListener);
				animator.setDuration(250);
				animator.start();
			}
		}		
	}
	
	public void setOnLockChangeListener(LockChangeListener l) {
		this.changeListener = l;
	}
}
