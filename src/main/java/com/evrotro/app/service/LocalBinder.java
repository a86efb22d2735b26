/*
 * Binder that gives in-process clients direct access to the BLECoreService that created it.
 */
package com.evrotro.app.service;

import android.os.Binder;

public class LocalBinder extends Binder
{
    final BLECoreService service;

    public LocalBinder(BLECoreService service){
        this.service = service;
    }

    public BLECoreService getService() {
        return service;
    }
}
