/*
 * Receives the firmware file on the main thread after FirmwareDownloadTask finishes.
 */
package com.evrotro.app.modules.firmware;

import java.io.File;

/**
 * 固件下载 完毕回调
 *
 */
public interface FirmwareCallback {
    void onFileReady(File file);
}
