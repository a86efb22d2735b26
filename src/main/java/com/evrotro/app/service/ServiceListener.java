package com.evrotro.app.service;

/**
 * Receives connection, firmware request, upgrade, RSSI and data events from BLECoreService, each
 * passed to every registered listener.
 */
public interface ServiceListener
{
    public void onConnected();

    public void onDisconnected();

    public void onFirmwareRequest(int length);

    public void onDataReceived(byte[] content);

    public void onDashboardData(byte[] data);

    public void onUpgradeProgress(int progress);

    public void onRssi(int rssi);
}
