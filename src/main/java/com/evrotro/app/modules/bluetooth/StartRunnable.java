package com.evrotro.app.modules.bluetooth;

class StartRunnable implements Runnable {
    final BluetoothManager2 manager;

    StartRunnable(BluetoothManager2 manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.start();
    }
}
