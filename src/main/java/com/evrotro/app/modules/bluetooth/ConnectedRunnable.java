package com.evrotro.app.modules.bluetooth;

/**
 * Wraps listener.onConnected() so it runs on whichever thread executes this.
 */
class ConnectedRunnable implements Runnable {
    final BleController manager;

    ConnectedRunnable(BleController manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onConnected();
    }
}
