package com.evrotro.app.modules.bluetooth;

/**
 * Defers listener.onDashboardData(). The array is kept by reference, not copied, so later changes
 * are sent.
 */
class DashboardDataRunnable implements Runnable {
    final byte[] data;
    final BleController manager;

    DashboardDataRunnable(BleController manager, byte[] data) {
        this.manager = manager;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onDashboardData(this.data);
    }
}
