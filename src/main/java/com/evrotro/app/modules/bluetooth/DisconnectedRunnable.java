/*
 * Defers listener.onDisconnected(); notifyDisconnected() posts it to the main looper after
 * clearing ready and the partial line.
 */
package com.evrotro.app.modules.bluetooth;

class DisconnectedRunnable implements Runnable {
    final BleController manager;

    DisconnectedRunnable(BleController manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onDisconnected();
    }
}
