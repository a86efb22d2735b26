/*
 * Runnable posted by handleBackPress that clears the activity's exitPending flag, which closes the
 * window in which a second press exits.
 */
package com.evrotro.app.ui.base;

class ExitHintResetTask implements Runnable {
    final BaseActivity activity;

    ExitHintResetTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
