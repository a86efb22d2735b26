package com.evrotro.app.modules.bluetooth;

class StartRunnable implements Runnable {
    final BleController manager;

    StartRunnable(BleController manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.start();
    }
}
