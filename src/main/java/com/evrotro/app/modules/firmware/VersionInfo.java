/*
 * Mutable holder that carries the version result from VersionLoadTask's background step to its
 * callback.
 */
package com.evrotro.app.modules.firmware;

class VersionInfo {
    boolean success;
    String version;
    String detail;

    VersionInfo() {
    }
}
