package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class FactoryResetTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;
    final String payload;

    FactoryResetTask(BleController manager, String payload) {
        this.manager = manager;
        this.payload = payload;
    }

    protected Void runFactoryReset(Void... params) {
        // The store is cleared and the payload set even in DFU mode; only the device command is
        // gated.
        this.manager.writeQueue.clear();
        this.manager.loadFirmwareFile(this.payload);
        if (!DeviceController.dfuMode) {
            this.manager.setDfuMode(false);
            // Terminated by LF alone, unlike the CRLF commands elsewhere.
            this.manager.sendText("factory\n");
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return runFactoryReset(params);
    }
}
