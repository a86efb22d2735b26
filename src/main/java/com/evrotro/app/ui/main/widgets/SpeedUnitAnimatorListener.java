/*
 * Reacts to SpeedUnitView's slide animation. On start it sets the owner's animating flag so that
 * clicks are ignored. On end it clears the flag and shows mph for unit 11, otherwise km/h.
 */
package com.evrotro.app.ui.main.widgets;

import com.hx.wheel.R;
import com.nineoldandroids.animation.Animator;

class SpeedUnitAnimatorListener implements Animator.AnimatorListener {
	final SpeedUnitView owner;
	
	SpeedUnitAnimatorListener(SpeedUnitView owner) {
		this.owner = owner;
	}

	public void onAnimationCancel(Animator animation) {
		
	}

	public void onAnimationEnd(Animator animation) {
		owner.animating = false;
		owner.label.setText((owner.unit == 11) ? R.string.speed_unit_mph : R.string.speed_unit_kmh);
	}

	public void onAnimationRepeat(Animator animation) {
		
	}

	public void onAnimationStart(Animator animation) {
		owner.animating = true;
	}

}
