package com.evrotro.app.modules.bluetooth;

/**
 * Defers commands.send(). The array is kept by reference, not copied, so later changes are sent.
 */
class SendBytesRunnable implements Runnable {
    final byte[] data;
    final BleController manager;

    SendBytesRunnable(BleController manager, byte[] data) {
        this.manager = manager;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.send(this.data);
    }
}
