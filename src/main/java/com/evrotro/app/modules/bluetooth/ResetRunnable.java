package com.evrotro.app.modules.bluetooth;

/**
 * Wraps commands.reset() so it runs on whichever thread executes this.
 */
class ResetRunnable implements Runnable {
    final BleController manager;

    ResetRunnable(BleController manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.reset();
    }
}
