/*
 * Callback given the LockView that was clicked and its new lock state.
 */
package com.evrotro.app.ui.main.widgets;

public interface LockChangeListener {
	void onLockChanged(LockView lv, int currLockState);
}
