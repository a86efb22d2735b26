/*
 * Reacts to OnoffView's slide animation. On start it sets the owner's animating flag so that
 * clicks are ignored. On end it clears the flag and sets the label to off for state 0, otherwise
 * to on.
 */
package com.evrotro.app.ui.main.widgets;

import com.hx.wheel.R;
import com.nineoldandroids.animation.Animator;

class OnoffAnimatorListener implements Animator.AnimatorListener {
	final OnoffView owner;
	
	OnoffAnimatorListener(OnoffView owner) {
		this.owner = owner;
	}

	public void onAnimationCancel(Animator animation) {
		
	}

	public void onAnimationEnd(Animator animation) {
		owner.animating = false;
		owner.label.setText((owner.state == 0) ? R.string.off : R.string.on);
	}

	public void onAnimationRepeat(Animator animation) {
		
	}

	public void onAnimationStart(Animator animation) {
		owner.animating = true;
	}

}
