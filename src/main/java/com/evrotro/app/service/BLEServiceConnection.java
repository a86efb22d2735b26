/*
 * Process-wide singleton ServiceConnection that stores the BLECoreService taken from LocalBinder
 * when binding completes, and clears it when the system reports the service lost. getService
 * returns null before the first connection and after a loss, so callers must check the result.
 */
package com.evrotro.app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BLEServiceConnection implements ServiceConnection
{
    public static final String TAG = "SW->" + BLEServiceConnection.class.getSimpleName();
    protected BLECoreService service;

    /**
     * Synchronized so that concurrent first calls cannot create two connections.
     */
    public static synchronized BLEServiceConnection getInstance() {
        if (instance == null) {
            instance = new BLEServiceConnection();
        }
        return instance;
    }

    protected static BLEServiceConnection instance;

    public BLECoreService getService() {
        return service;
    }

    private BLEServiceConnection(){

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only for binders returned by BLECoreService in the same process.
        service = ((LocalBinder) iBinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        service = null;
    }
}
