package com.evrotro.app.modules.bluetooth;

class StopRunnable implements Runnable {
    final BluetoothManager2 manager;

    StopRunnable(BluetoothManager2 manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.stop();
    }
}
