package com.evrotro.app.modules.bluetooth;

/**
 * Defers listener.onRssi() with the value captured at construction.
 */
class RssiRunnable implements Runnable {
    final BleController manager;
    final int rssi;

    RssiRunnable(BleController manager, int rssi) {
        this.manager = manager;
        this.rssi = rssi;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onRssi(this.rssi);
    }
}
