/*
 * Receives DFU progress percentages and the DeviceController done or timeout codes.
 */
package com.evrotro.app.modules.bluetooth;

public interface DfuListener {
    void onUpdate(int value);
}
