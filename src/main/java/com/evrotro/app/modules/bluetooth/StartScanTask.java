/*
 * Waits 100 ms on a background thread, then starts the LE scan in onPostExecute on the main
 * thread, with BleScanner as the callback.
 */
package com.evrotro.app.modules.bluetooth;

import android.os.AsyncTask;
import android.os.SystemClock;

class StartScanTask extends AsyncTask<Void, Void, Void> {
    final BleScanner scanner;

    StartScanTask(BleScanner scanner) {
        this.scanner = scanner;
    }

    protected Void waitBeforeScan(Void... params) {
        SystemClock.sleep(100L);
        return null;
    }

    protected void startScanning(Void unused) {
        // Reads the adapter that BleScanner.startScan stored just before it started this task.
        this.scanner.adapter.startLeScan(this.scanner);
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void[] params) {
        return waitBeforeScan(params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Void unused) {
        startScanning(unused);
    }
}
