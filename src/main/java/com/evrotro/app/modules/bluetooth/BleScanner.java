/*
 * Process-wide singleton that runs a legacy BluetoothAdapter LE scan and forwards each result to
 * one ScanListener. startScan looks up the adapter and starts StartScanTask, which after a short
 * delay registers this object as the scan callback; stopScan unregisters the same object.
 */
package com.evrotro.app.modules.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.evrotro.app.core.ExecutorProvider;

public class BleScanner implements BluetoothAdapter.LeScanCallback {
    private static BleScanner instance;
    protected ScanListener listener;
    protected static final String tag = "SW->" + BleScanner.class.getSimpleName();
    BluetoothAdapter adapter;

    private BleScanner() {
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    public void startScan(Context context) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        new StartScanTask(this).executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void stopScan() {
        // Uses the adapter stored by startScan, so it must follow a startScan call.
        this.adapter.stopLeScan(this);
    }

    @Override // android.bluetooth.BluetoothAdapter.LeScanCallback
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results are dropped while no listener is set, and the scan record bytes are not passed
        // on.
        if (device != null && this.listener != null) {
            this.listener.onDeviceFound(device, rssi);
        }
    }
}
