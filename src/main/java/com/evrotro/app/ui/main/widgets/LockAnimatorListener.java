/*
 * Reacts to LockView's slide animation. On start it sets the owner's animating flag so that clicks
 * are ignored. On end it clears the flag and shows the unlocked label for state 0, otherwise the
 * locked label.
 */
package com.evrotro.app.ui.main.widgets;

import com.nineoldandroids.animation.Animator;

class LockAnimatorListener implements Animator.AnimatorListener {
	final LockView owner;
	
	LockAnimatorListener(LockView owner) {
		this.owner = owner;
	}

	public void onAnimationCancel(Animator animation) {
		
	}

	public void onAnimationEnd(Animator animation) {
		owner.animating = false;
		owner.label.setText((owner.lockState == 0) ? 
				owner.unlockedLabel : owner.lockedLabel);
	}

	public void onAnimationRepeat(Animator animation) {
		
	}

	public void onAnimationStart(Animator animation) {
		owner.animating = true;
	}

}
