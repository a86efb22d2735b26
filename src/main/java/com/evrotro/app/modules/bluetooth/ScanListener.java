/*
 * BleScanner calls it for each non-null device found, passing the signal strength.
 */
package com.evrotro.app.modules.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    void onDeviceFound(BluetoothDevice device, int rssi);
}
