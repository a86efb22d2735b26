package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;

class WriteChunkTask extends AsyncTask<Void, Void, Void> {
    final BleController manager;

    WriteChunkTask(BleController manager) {
        this.manager = manager;
    }

    /**
     * Runs sendNextChunk() off the main thread; the result is always null.
     */
    protected Void sendNextChunk(Void... params) {
        this.manager.sendNextChunk();
        return null;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return sendNextChunk(params);
    }
}
