package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class RestartTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;

    RestartTask(BleController manager) {
        this.manager = manager;
    }

    /**
     * Runs restart() off the main thread; the result is always null.
     */
    protected Void runRestart(Void... params) {
        this.manager.sendNextChunk();
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return runRestart(params);
    }
}
