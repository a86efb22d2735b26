/*
 * Builds a firmware URL from the app flavor, the build type and three ids, then fetches it with
 * FileDownloader. downloadFirmwareAsync wraps this in a FirmwareDownloadTask on the shared
 * executor, so the result reaches the callback on the main thread.
 */
package com.evrotro.app.modules.firmware;

import com.evrotro.app.core.ExecutorProvider;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.update.download.FileDownloader;

import java.io.File;

/**
 * 异步 任务 下载 固件
 */
public class FirmwareDownloader {

    protected static final String TAG = "SW->" + FirmwareDownloader.class.getSimpleName();

    /**
     * 下载固件 保存的路径
     */
    protected static File downloadFirmware(int modelId, int hardwareId, int configId, String destPath) {

        String url = "";
        // The hx or sw prefix picks the folder; as isHxApp is written, this is always hx.
        if(VersionChecker.isHxApp() == VersionChecker.IS_HX_APP) {
            url = "http://www.firmware-host.example/" + "hx";
        }else{
            url =  "http://www.firmware-host.example/" + "sw";
        }

        // As getBuildType is written, it returns 0 here, so "r" is appended.
        if (VersionChecker.getBuildType() == VersionChecker.TEST_BUILD) {
            url += "t";
        } else {
            url += "r";
        }
        // For example, ids 3, 1 and 7 on an HX release build give the path hxr3_1_7.dfu.
        url += modelId + "_" + hardwareId + "_" + configId + ".dfu";

        // This is logged through error so it shows in Logcat even when file logging is off.
        FileLogger.error(TAG, "doDownloadFirmware:" + url);

        // 从网络下载文件
        return FileDownloader.getInstance().download(url, destPath);
    }

    /**
     * 在子线程中 从网络下载固件
     */
    public static void downloadFirmwareAsync(int modelId, int hardwareId, int firmwareId, String destPath, FirmwareCallback callback) {
        // executeOnExecutor runs the task on the shared executor rather than AsyncTask's default
        // serial one.
        new FirmwareDownloadTask(modelId, hardwareId, firmwareId, destPath, callback).executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
    }
}
