package com.evrotro.app.modules.bluetooth;

/**
 * Told of the controller's events by the Runnables it posts; each Runnable makes exactly one call.
 */
public interface ControllerListener {
    void onConnected();

    void onDataReceived(byte[] data);

    void onDashboardData(byte[] data);

    void onFirmwareRequest(int length);

    void onUpgradeProgress(int progress);

    void onRssi(int rssi);

    void onDisconnected();

    void onGattConnected();
}
