/*
 * Outside DFU mode, repeatedly asks the device for its software version on an AsyncTask thread. In
 * each of up to 100 rounds it re-enables notifications on the notify characteristic, writes that
 * characteristic, waits 300 ms and then queues the software command.
 */
package com.evrotro.app.modules.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.AsyncTask;

class VersionQueryTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;

    VersionQueryTask(BleController manager) {
        this.manager = manager;
    }

    protected Void askSoftwareVersion(Void... params) {
        if (!DeviceController.dfuMode) {
            // At 300 ms of sleep per round, all 100 rounds take at least 30 seconds.
            for (int i = 0; i < 100; i++) {
                BluetoothGattCharacteristic characteristic = this.manager.getDataService().getCharacteristic(BleController.notifyUuid);
                this.manager.setNotification(characteristic, true);
                this.manager.writeCharacteristic(characteristic);
                // The pause falls between enabling notifications and queueing the request.
                this.manager.sleepMillis(300L);
                this.manager.enqueueData("software\r\n".getBytes());
                // Checked after sending, so one attempt always runs. The loop stops once
                // softwareVersion is non-zero or the state leaves 4.
                if (this.manager.softwareVersion != 0.0f || BleController.state != 4) {
                    break;
                }
            }
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return askSoftwareVersion(params);
    }
}
