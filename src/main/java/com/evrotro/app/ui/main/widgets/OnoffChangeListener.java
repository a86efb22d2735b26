/*
 * Callback that receives the new on/off state after a click toggles OnoffView.
 */
package com.evrotro.app.ui.main.widgets;

public interface OnoffChangeListener {
	void onStateChanged(int state);
}
