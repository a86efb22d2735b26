/*
 * Android bound service that holds the shared BleController singleton and passes its own commands
 * on to it: connect, disconnect, firmware upgrade, raw mode, version request, and text and byte
 * writes. Because the service registers itself as the controller's listener, controller events
 * come back here and are relayed, in registration order, to each ServiceListener. Clients reach
 * this instance through LocalBinder. connect must run before any command has an effect.
 * onDisconnected closes the controller and clears the field, so a fresh connect is needed after
 * every disconnection.
 */
package com.evrotro.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.bluetooth.ControllerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that owns the Bluetooth controller and passes each ControllerListener callback on
 * to every registered ServiceListener.
 */
public class BLECoreService extends Service implements ControllerListener
{
    protected static final String TAG = "SW->" + BLECoreService.class.getSimpleName();
    /**
     * Null until onCreate runs. It is a plain ArrayList, so a listener added twice is notified
     * twice, and removeListener drops only one copy. Listeners must not add or remove themselves
     * inside a callback, because the for-each loops below would then throw
     * ConcurrentModificationException.
     */
    protected List<ServiceListener> listeners;
    /**
     * Starts empty and is overwritten on every connect call, whether or not that connect succeeds.
     */
    protected String deviceAddress = "";
    /**
     * Null before the first connect and again after onDisconnected, which is why every command
     * method checks it before use.
     */
    public BleController bleController;
    /**
     * Created once per service instance; onBind hands out this same binder for every intent.
     */
    IBinder binder = new LocalBinder(this);

    public BLECoreService () {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listeners = new ArrayList<ServiceListener>();
    }

    public void addListener(ServiceListener l){
        listeners.add(l);
    }

    public void removeListener(ServiceListener l){
        listeners.remove(l);
    }

    /**
     * The controller is obtained and wired to this service before initBluetooth, so events raised
     * during initialisation or connection already reach the listeners. The 200 ms sleep runs on
     * the calling thread and blocks it for that time, including the main thread.
     */
    public boolean connect(String deviceAddress){
        this.deviceAddress = deviceAddress;
        bleController = BleController.getInstance();
        bleController.setListener(this);
        bleController.initBluetooth();
        // short pause between initialising Bluetooth and connecting
        try {
            Thread.sleep(200);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        return bleController.connect(this.deviceAddress);
    }

    /**
     * Only asks the controller to disconnect. The field stays set until the controller reports
     * back through onDisconnected.
     */
    public void disconnect(){
        FileLogger.error(TAG, "disconnect()");
        if (bleController != null) {
            bleController.disconnect();
        }
    }

    /**
     * This and the other write methods do nothing before connect or after onDisconnected has
     * dropped the controller.
     */
    public void startUpgrade(String firmwarePath) {
        if (bleController != null) {
            bleController.startUpgrade(firmwarePath);
        }
    }


    public void setRawMode(boolean enabled) {
        if (bleController != null) {
            bleController.setRawMode(enabled);
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Runs after super.onDestroy, so the controller is told to disconnect even though the
        // service is going away.
        super.onDestroy();
        // Disconnects but keeps the controller reference; only onDisconnected closes it and sets it
        // to null.
        this.disconnect();
    }


    @Override
    public void onConnected() {
        for(ServiceListener l : listeners){
            l.onConnected();
        }
    }

    /**
     * Left empty because ServiceListener has no matching method; listeners only hear onConnected.
     */
    @Override
    public void onGattConnected() {

    }

    @Override
    public void onDisconnected() {
        // Listeners are notified while the controller still exists. Only after that is it closed
        // and dropped, so from then on every command method does nothing.
        FileLogger.error(TAG, "onBLEDisconnected()");
        for(ServiceListener l : listeners){
            l.onDisconnected();
        }
        bleController.close();
        bleController = null;
    }

    @Override
    public void onRssi(int rssi) {
        for(ServiceListener l : listeners){
            l.onRssi(rssi);
        }
    }

    @Override
    public void onUpgradeProgress(int progress) {
        for(ServiceListener l : listeners){
            l.onUpgradeProgress(progress);
        }
    }

    @Override
    public void onFirmwareRequest(int length) {
        for(ServiceListener l : listeners){
            l.onFirmwareRequest(length);
        }
    }

    @Override
    public void onDataReceived(byte[] content) {
        for(ServiceListener l : listeners){
            l.onDataReceived(content);
        }
    }

    @Override
    public void onDashboardData(byte[] content) {
        for(ServiceListener l: listeners){
            l.onDashboardData(content);
        }
    }

    public void requestVersion() {
        if (bleController != null) {
            bleController.requestVersion();
        }
    }

    /**
     * Sends the string as dashboard text, which is a different controller path from writeText's
     * sendText.
     */
    public void configure(String configStr){
        if (bleController != null) {
            bleController.writeDashboardText(configStr);
        }
    }

    /**
     * Raw bytes go to the dashboard write path; nothing is sent while the controller is null.
     */
    public void writeBytes(byte[] bytes) {
        if (this.bleController != null) {
            this.bleController.writeDashboardBytes(bytes);
        }
    }

    public void writeText(String text) {
        if (this.bleController != null) {
            this.bleController.sendText(text);
        }
    }
}
