package com.evrotro.app.modules.bluetooth;

/**
 * Defers listener.onDataReceived(). The array is kept by reference, not copied, so later changes
 * are sent.
 */
class DataReceivedRunnable implements Runnable {
    final byte[] data;
    final BleController manager;

    DataReceivedRunnable(BleController manager, byte[] data) {
        this.manager = manager;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onDataReceived(this.data);
    }
}
