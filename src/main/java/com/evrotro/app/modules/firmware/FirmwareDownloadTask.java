/*
 * Runs one firmware download off the main thread using AsyncTask. doInBackground calls
 * FirmwareDownloader.downloadFirmware with the stored ids and path. onPostExecute then hands the
 * resulting File to the callback on the main thread.
 */
package com.evrotro.app.modules.firmware;

import android.os.AsyncTask;

import java.io.File;

/**
 * 异步下载固件的任务
 *
 */
final class FirmwareDownloadTask extends AsyncTask<Void, Void, File> {

    // URL 参数
    final int modelId;
    final int hardwareId;
    final int firmwareId;
    final String destPath;
    final FirmwareCallback callback;

    FirmwareDownloadTask(int modelId, int hardwareId, int firmwareId, String destPath, FirmwareCallback callback) {
        this.modelId = modelId;
        this.hardwareId = hardwareId;
        this.firmwareId = firmwareId;
        this.destPath = destPath;
        this.callback = callback;
    }

    /**
     * 在子线程中
     */
    @Override
    protected File doInBackground(Void... params) {
        return FirmwareDownloader.downloadFirmware(modelId, hardwareId, firmwareId, destPath);
    }


    /**
     * 在主线程中
     */
    @Override
    protected void onPostExecute(File firmwareFile) {
        // The callback gets whatever downloadFirmware returned, with no check.
        callback.onFileReady(firmwareFile);
    }
}
