/*
 * Empty type that declares no fields or methods of its own.
 */
package com.evrotro.app.modules.bluetooth;

public class DeviceStatus {
}
