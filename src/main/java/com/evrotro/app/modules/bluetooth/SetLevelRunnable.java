package com.evrotro.app.modules.bluetooth;

/**
 * Defers commands.setLevel() with the value captured at construction.
 */
class SetLevelRunnable implements Runnable {
    final BleController manager;
    final int level;

    SetLevelRunnable(BleController manager, int level) {
        this.manager = manager;
        this.level = level;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.setLevel(this.level);
    }
}
