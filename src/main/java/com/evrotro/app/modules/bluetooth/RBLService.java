/*
 * Android bound service owning one GATT connection. Clients bind to get an RBLBinder and call
 * connect with a device, then receive the callback's events as broadcasts until unbinding closes
 * the connection.
 */
package com.evrotro.app.modules.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class RBLService extends Service
{
  static final String TAG = "SW->"+RBLService.class.getSimpleName();
  /**
   * Same UUIDs as BleController's command, notify and service UUIDs.
   */
  public static final UUID writeUuid = UUID.fromString("713d0003-503e-4c75-ba94-3148f18d941e");

  public static final UUID notifyUuid = UUID.fromString("713d0002-503e-4c75-ba94-3148f18d941e");

  public static final UUID serviceUuid = UUID.fromString("713d0000-503e-4c75-ba94-3148f18d941e");

  BluetoothGatt gatt;

  private final BluetoothGattCallback gattCallback = new RBLGattCallback(this);
  private final IBinder binder = new RBLBinder(this);

  /**
   * The intent carries only its action, with no extras.
   */
  final void broadcast(String intentAction) {
    sendBroadcast(new Intent(intentAction));
  }

  void broadcastRssi(final String action, final int rssi) {
    Intent intent = new Intent(action);
    // RSSI is sent as decimal text, e.g. -67 becomes "-67".
    intent.putExtra("EXTRA_DATA", String.valueOf(rssi));
    sendBroadcast(intent);
  }

  void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic gattCharacteristic) {
    Intent intent = new Intent(action);

    // Only the notify characteristic carries its value along.
    if(notifyUuid.equals(gattCharacteristic.getUuid()) ) {
      intent.putExtra("EXTRA_DATA", gattCharacteristic.getValue());
    }
    sendBroadcast(intent);
  }

  /**
   * Connects the device with this service's callback, which reports through broadcasts.
   */
  public void connect(BluetoothDevice device) {
    gatt = device.connectGatt(this, false, gattCallback);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Release the GATT connection when the client unbinds.
    closeGatt();
    return super.onUnbind(intent);
  }

  /**
   * Clears gatt after closing, so a second call does nothing.
   */
  public void closeGatt() {
    if(gatt != null) {
      gatt.close();
      gatt = null;
    }
  }

  /**
   * Android creates services through a public no-argument constructor.
   */
  public RBLService() {
  }
}
