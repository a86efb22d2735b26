package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class UpgradeStartTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;
    final String firmwarePath;

    UpgradeStartTask(BleController manager, String firmwarePath) {
        this.manager = manager;
        this.firmwarePath = firmwarePath;
    }

    protected Void startUpgrade(Void... params) {
        // The queue is cleared and the firmware loaded even in DFU mode; only the device command is
        // gated.
        this.manager.writeQueue.clear();
        this.manager.loadFirmwareFile(this.firmwarePath);
        if (!DeviceController.dfuMode) {
            this.manager.setRawMode(false);
            // Terminated by LF alone, unlike the CRLF commands elsewhere.
            this.manager.sendText("factory\n");
        }
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return startUpgrade(params);
    }
}
