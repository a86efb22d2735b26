/*
 * On an AsyncTask thread, writes the three-byte KTR command to the dashboard characteristic,
 * unless DFU mode is on or the firmware revision is below 1.1.
 */
package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class KeyExchangeTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;

    KeyExchangeTask(BleController manager) {
        this.manager = manager;
    }

    protected Void sendKeyRequest(Void... params) {
        // A banner reading 1.1 parses to exactly 1.1f and passes; a revision of 0 from a failed
        // parse does not.
        if (!DeviceController.dfuMode && this.manager.firmwareRevision >= 1.1f) {
            this.manager.writeDashboardBytes(BleParser.getKtrCommand());
            return null;
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return sendKeyRequest(params);
    }
}
