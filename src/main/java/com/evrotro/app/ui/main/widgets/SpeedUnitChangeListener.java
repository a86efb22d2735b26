/*
 * Callback that receives the new speed unit code after a click toggles SpeedUnitView.
 */
package com.evrotro.app.ui.main.widgets;

public interface SpeedUnitChangeListener {
	void onUnitChanged(int currUnit);
}
