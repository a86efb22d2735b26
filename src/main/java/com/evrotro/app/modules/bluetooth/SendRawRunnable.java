package com.evrotro.app.modules.bluetooth;

/**
 * Defers commands.sendRaw(). The array is kept by reference, not copied, so later changes are
 * sent.
 */
class SendRawRunnable implements Runnable {
    final byte[] data;
    final BleController manager;

    SendRawRunnable(BleController manager, byte[] data) {
        this.manager = manager;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.sendRaw(this.data);
    }
}
