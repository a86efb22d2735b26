/*
 * Reacts to the learner-mode slide animation. On start it sets the owner's animating flag so that
 * clicks are ignored. On end it clears the flag and sets the label to off for mode 0, otherwise to
 * on.
 */
package com.evrotro.app.ui.main.widgets;

import com.hx.wheel.R;
import com.nineoldandroids.animation.Animator;

class LearnerModeAnimatorListener implements Animator.AnimatorListener {
	final LearnerModeView owner;
	
	LearnerModeAnimatorListener(LearnerModeView owner) {
		this.owner = owner;
	}

	public void onAnimationCancel(Animator animation) {
		
	}

	public void onAnimationEnd(Animator animation) {
		owner.animating = false;
		owner.modeLabel.setText((owner.mode == 0) ? R.string.learner_mode_off : R.string.learner_mode_on);
	}

	public void onAnimationRepeat(Animator animation) {
		
	}

	public void onAnimationStart(Animator animation) {
		owner.animating = true;
	}

}
