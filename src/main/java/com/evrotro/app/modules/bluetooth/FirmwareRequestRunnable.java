/*
 * Delivers the length BleController passes, namely getDataLength() when DFU input first asks for
 * firmware, to listener.onFirmwareRequest() on the main looper.
 */
package com.evrotro.app.modules.bluetooth;

/**
 * Defers listener.onFirmwareRequest() with the value captured at construction.
 */
class FirmwareRequestRunnable implements Runnable {
    final BleController manager;
    final int length;

    FirmwareRequestRunnable(BleController manager, int length) {
        this.manager = manager;
        this.length = length;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onFirmwareRequest(this.length);
    }
}
