package com.evrotro.app.modules.bluetooth;

/**
 * Defers commands.setSpeed() with the value captured at construction.
 */
class SetSpeedRunnable implements Runnable {
    final BleController manager;
    final int speed;

    SetSpeedRunnable(BleController manager, int speed) {
        this.manager = manager;
        this.speed = speed;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.listener.setSpeed(this.speed);
    }
}
