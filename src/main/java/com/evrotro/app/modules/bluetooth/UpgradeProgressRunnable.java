/*
 * Carries a progress value from BleController.onUpdate through notifyUpgradeProgress to
 * listener.onUpgradeProgress() on the main looper; each update posts its own instance.
 */
package com.evrotro.app.modules.bluetooth;

/**
 * Defers listener.onUpgradeProgress() with the value captured at construction.
 */
class UpgradeProgressRunnable implements Runnable {
    final BleController manager;
    final int progress;

    UpgradeProgressRunnable(BleController manager, int progress) {
        this.manager = manager;
        this.progress = progress;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.onUpgradeProgress(this.progress);
    }
}
