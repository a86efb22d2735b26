/*
 * Posted to the main looper by notifyGattConnected(), after ready is set, to call
 * listener.onGattConnected() there.
 */
package com.evrotro.app.modules.bluetooth;

class GattConnectedRunnable implements Runnable {
    final BleController manager;

    GattConnectedRunnable(BleController manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onGattConnected();
    }
}
