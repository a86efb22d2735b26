package com.evrotro.app.modules.bluetooth;

/**
 * Defers commands.setMode() with the value captured at construction.
 */
class SetModeRunnable implements Runnable {
    final BleController manager;
    final int level;

    SetModeRunnable(BleController manager, int level) {
        this.manager = manager;
        this.level = level;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.setMode(this.level);
    }
}
