/*
 * On an AsyncTask thread, queues the text command gear with CR LF through
 * BleController.enqueueData, sending nothing while DeviceController is in DFU mode.
 */
package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class GearTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;

    GearTask(BleController manager) {
        this.manager = manager;
    }

    protected Void sendGear(Void... params) {
        if (!DeviceController.dfuMode) {
            this.manager.enqueueData("gear\r\n".getBytes());
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return sendGear(params);
    }
}
