/*
 * Callback that receives the new learner mode after a click on LearnerModeView toggles it.
 */
package com.evrotro.app.ui.main.widgets;

public interface LearnerModeChangeListener {
	void onModeChanged(int currMode);
}
