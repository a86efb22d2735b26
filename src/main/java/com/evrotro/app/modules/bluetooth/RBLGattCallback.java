/*
 * Forwards the GATT events of RBLService's connection as broadcasts: link up or down, RSSI,
 * service discovery, and characteristic reads and notifications, both sent as
 * ACTION_DATA_AVAILABLE.
 */
package com.evrotro.app.modules.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.evrotro.app.log.FileLogger;

class RBLGattCallback  extends BluetoothGattCallback {
  final RBLService service;

  RBLGattCallback(RBLService service) {
    this.service = service;
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    String intentAction;
    // Other states, such as connecting, produce no broadcast.
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      intentAction = "ACTION_GATT_CONNECTED";
      service.broadcast(intentAction);
      Log.i(RBLService.TAG, "Connected to GATT server.");
      // discoverServices() is called while building this log message, through service.gatt rather
      // than the callback's gatt argument, so discovery starts only as part of this line.
      Log.i(RBLService.TAG, "Attempting to start service discovery:" + this.service.gatt.discoverServices());
    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      intentAction = "ACTION_GATT_DISCONNECTED";
      Log.i(RBLService.TAG, "Disconnected from GATT server.");
      service.broadcast(intentAction);
    }
  }

  @Override
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    // A failed RSSI read is only logged, never broadcast.
    if(status == BluetoothGatt.GATT_SUCCESS)
      service.broadcastRssi("ACTION_GATT_RSSI", rssi);
    else {
      Log.w(RBLService.TAG, "onReadRemoteRssi received: " + status);
    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    // On failure the status is only logged and no discovery broadcast is sent.
    if(status == BluetoothGatt.GATT_SUCCESS) {
      service.broadcast("ACTION_GATT_SERVICES_DISCOVERED");
    }
    else
      Log.w(RBLService.TAG, "onServicesDiscovered received: " + status);
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    // Failed reads are dropped without a broadcast or a log.
    if(status == BluetoothGatt.GATT_SUCCESS) {
      service.broadcastCharacteristic("ACTION_DATA_AVAILABLE", characteristic);
    }
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    byte[] chValue =  characteristic.getValue();
    // Null values are skipped; notifications reuse the read action, so receivers cannot tell the
    // two apart by action.
    if (chValue != null) {
      FileLogger.error(RBLService.TAG, "onCharacteristicChanged received: chValue.length= " + chValue.length);
      service.broadcastCharacteristic("ACTION_DATA_AVAILABLE", characteristic);
    }
  }
}
