package com.evrotro.app.modules.bluetooth;

class StopRunnable implements Runnable {
    final BleController manager;

    StopRunnable(BleController manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.stop();
    }
}
