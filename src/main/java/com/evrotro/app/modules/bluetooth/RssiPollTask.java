package com.evrotro.app.modules.bluetooth;

import java.util.TimerTask;

/**
 * Runs on the Timer thread every second. It reads RSSI only while running and not suspended.
 */
class RssiPollTask extends TimerTask {
    final GattCallback owner;

    RssiPollTask(GattCallback gattCallback) {
        this.owner = gattCallback;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (this.owner.manager.running) {
            if (!this.owner.manager.suspended) {
                this.owner.manager.gatt.readRemoteRssi();
                return;
            }
            return;
        }
        // Reads owner.timer at run time, so it stops whichever timer is current.
        this.owner.timer.cancel();
    }
}
