package com.evrotro.app.service;

/**
 * Receives connection, error and data events from BLECoreService, each passed to every registered
 * listener.
 */
public interface ServiceListener
{
    public void onConnected();

    public void onDisconnected();

    public void onError(int errorCode);

    public void onDataReceived(byte[] content);

    public void onDataWritten(byte[] raw);

    public void onStateChanged2(int state);

    public void onEvent(int speed);
}
