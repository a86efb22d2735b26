/*
 * Declares one callback that reports a success flag, a version string and detail text.
 */
package com.evrotro.app.modules.firmware;

/**
 * 版本好 下载 完毕回调
 *
 */
public interface VersionCallback {
    void onVersionResult(boolean success, String version, String detail);
}
