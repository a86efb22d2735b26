/*
 * On an AsyncTask thread, queues one caller-supplied byte array through BleController.enqueueData;
 * unlike GearTask, it sends even in DFU mode.
 */
package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class SendDataTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;
    final byte[] data;

    SendDataTask(BleController manager, byte[] data) {
        this.manager = manager;
        this.data = data;
    }

    protected Void sendData(Void... params) {
        this.manager.enqueueData(this.data);
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return sendData(params);
    }
}
