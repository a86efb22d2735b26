/*
 * Runs at process start: it sets up the shared app holder with the application context, then binds
 * the BLE core service through one shared connection object.
 */
package com.evrotro.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evrotro.app.core.AppHolder;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come first, because StoragePaths reads this holder's context to build its file
        // paths.
        AppHolder.getInstance().init(getApplicationContext());

        Intent bindIntent = new Intent(getApplicationContext(), BLECoreService.class);
        // BIND_AUTO_CREATE creates the service if it is not yet running.
        bindService(bindIntent, BLEServiceConnection.getInstance(), Context.BIND_AUTO_CREATE);
    }
}
