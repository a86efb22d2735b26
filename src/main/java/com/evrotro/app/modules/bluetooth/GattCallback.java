/*
 * Drives the connection sequence and the static BleController state it shares. Connecting starts a
 * one-second RSSI poll, marks the writer ready, sets state 1 and starts service discovery.
 * Successful discovery sets state 2 and asks for device info; the model-number read stores three
 * versions, and the firmware-revision read finishes setup. After that, notifications carry device
 * data to BleController, and each successful write to the command characteristic starts the next
 * write. A disconnect sets state 0 and stops the controller.
 */
package com.evrotro.app.modules.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.evrotro.app.log.FileLogger;
import com.evrotro.app.log.HexUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Routes GATT events to BleController and owns the RSSI poll timer.
 */
class GattCallback extends BluetoothGattCallback {
    /**
     * Poll task of the current connection; each connect makes a new one.
     */
    private TimerTask task;
    /**
     * RssiPollTask reads this field to cancel the timer once the controller stops running.
     */
    Timer timer;
    final BleController manager;

    GattCallback(BleController manager) {
        this.manager = manager;
    }

    /**
     * Null or empty notifications are dropped. notifyUuid packets go to onRawData in raw mode
     * and to onDataReceived otherwise. dashboardUuid packets go to onDashboardData,
     * and any other characteristic is only logged.
     */
    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data != null && data.length != 0) {
            FileLogger.error(BleController.TAG, "received: len=" + data.length + " (" + HexUtils.toHex(data) + ") \"" + HexUtils.toAscii(data) + "\"");
            // The return after a notifyUuid packet keeps it from also being matched against
            // dashboardUuid.
            if (BleController.notifyUuid.equals(characteristic.getUuid())) {
                if (this.manager.rawMode) {
                    this.manager.onRawData(data);
                    return;
                } else {
                    this.manager.onDataReceived(data);
                    return;
                }
            }
            if (BleController.dashboardUuid.equals(characteristic.getUuid())) {
                this.manager.onDashboardData(data);
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A null value is skipped entirely, log line included; an empty one is still logged and
        // parsed, giving 0 for each version.
        if (characteristic.getValue() != null) {
            byte[] data = characteristic.getValue();
            // Decoded once with the platform charset and used for both the log and the banner
            // check.
            String aData = new String(data);
            if (!HexUtils.isPrintable(data)) {
                FileLogger.writeLine(BleController.TAG, "onCharacteristicRead received->  " + HexUtils.toHex(data));
            } else {
                FileLogger.writeLine(BleController.TAG, "onCharacteristicRead received-> " + aData);
            }
            // Failed reads are logged but change no state, so the state stays where it was.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (BleController.modelNumberUuid.equals(characteristic.getUuid())) {
                    // The same bytes feed all three parsers, which read hex digit pairs at offsets
                    // 0, 2 and 4.
                    this.manager.reset();
                    this.manager.model = BleParser.parseModelVersion(data);
                    this.manager.hardwareVersion = BleParser.parseHardwareVersion(data);
                    this.manager.config = BleParser.parseConfigVersion(data);
                    FileLogger.error(BleController.TAG, "ModelVersion:" + this.manager.model);
                    FileLogger.error(BleController.TAG, "HardwareVersion:" + this.manager.hardwareVersion);
                    FileLogger.error(BleController.TAG, "ConfigVersion:" + this.manager.config);
                    return;
                }
                // The revision read completes the info sequence: state 3, then ready,
                // notifications and notifyConnected, in that order.
                if (BleController.firmwareRevisionUuid.equals(characteristic.getUuid())) {
                    // A revision without the banner still completes setup and leaves
                    // firmwareRevision unchanged.
                    if (BleParser.isKoofyBanner(aData)) {
                        this.manager.firmwareRevision = BleParser.parseKoofyVersion(aData);
                        FileLogger.error(BleController.TAG, "FirmwareRevision:" + this.manager.firmwareRevision);
                    }
                    BleController.state = 3;
                    this.manager.ready = true;
                    this.manager.configureService(this.manager.getDataService());
                    this.manager.notifyConnected();
                }
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        FileLogger.error(BleController.TAG, "onCharacteristicWrite status-> " + status);
        byte[] data = characteristic.getValue();
        String raw = new String(data);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (!HexUtils.isPrintable(data)) {
                FileLogger.writeLine(BleController.TAG, "onCharacteristicWrite data->  " + HexUtils.toHex(data));
            } else {
                FileLogger.writeLine(BleController.TAG, "onCharacteristicWrite data-> " + raw);
            }
            // Only a successful write to commandUuid advances the writer; failed writes are only
            // logged.
            if (characteristic.getUuid().equals(BleController.commandUuid)) {
                this.manager.setWriteReady(true);
                this.manager.startWriteLoop();
                return;
            }
            return;
        }
        // A failed write only adds this log line; the writer is not re-armed here.
        FileLogger.error(BleController.TAG, "onCharacteristicWrite status-> " + status);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        FileLogger.error(BleController.TAG, "onConnectionStateChange received: " + newState);
        // The poll cancels the timer whenever running is false, so
        // running must be true before polling starts 1 s later. The writer is ready from here on.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Each connect makes a fresh task and Timer, since a cancelled Timer cannot be
            // scheduled again.
            this.task = new RssiPollTask(this);
            this.timer = new Timer();
            this.manager.running = true;
            this.manager.setWriteReady(true);
            this.timer.schedule(this.task, 1000L, 1000L);
            BleController.state = 1;
            // discoverServices only reports whether discovery started, and that result is just
            // logged; the outcome arrives in onServicesDiscovered.
            FileLogger.error(BleController.TAG, "Attempting to start service discovery:" + this.manager.gatt.discoverServices());
            this.manager.notifyGattConnected();
            return;
        }
        // Listeners are not told of a disconnect in raw mode, and intermediate
        // states are ignored.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // The state reset and stop() happen in raw mode as well.
            BleController.state = 0;
            this.manager.stop();
            if (!this.manager.rawMode) {
                this.manager.notifyDisconnected();
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        FileLogger.error(BleController.TAG, "onReadRemoteRssi received: " + status);
        // A failed RSSI read is only logged, and listeners get no value for that poll.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            FileLogger.error(BleController.TAG, String.format("Rssi[%d]", Integer.valueOf(rssi)));
            this.manager.notifyRssi(rssi);
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        FileLogger.error(BleController.TAG, "onServicesDiscovered received: " + status);
        // On failure the state stays 1 and no device-info request is made here.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleController.state = 2;
            // State 3 follows later, when the firmware-revision read arrives in
            // onCharacteristicRead.
            this.manager.readDeviceInfo();
        }
    }
}
