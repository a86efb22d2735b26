/*
 * Fetches the version file in the background and reads its first two lines. doInBackground calls
 * VersionChecker.getSoftwareVersionFile, then stores the trimmed first line as version and the
 * second line as detail. onPostExecute passes these, with a success flag, to the VersionCallback
 * on the main thread.
 */
package com.evrotro.app.modules.firmware;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

final class VersionLoadTask extends AsyncTask<Void, Void, VersionInfo> {

    // URL 参数
    final int modelId;
    final int hardwareId;
    final int firmwareId;
    final VersionCallback callback;

    VersionLoadTask(int modelId, int hardwareId, int firmwareId, VersionCallback callback) {
        this.modelId = modelId;
        this.hardwareId = hardwareId;
        this.firmwareId = firmwareId;
        this.callback = callback;
    }

    @Override
    protected VersionInfo doInBackground(Void... params) {
        VersionInfo versionInfo = new VersionInfo();
        // This stays false unless both reads complete.
        versionInfo.success = false;

        File file = VersionChecker.getSoftwareVersionFile(modelId, hardwareId, firmwareId);
        if (file != null) {
            // try-with-resources closes both readers even when a read fails.
            try (FileReader inputReader = new FileReader(file);
                 BufferedReader bufReader = new BufferedReader(inputReader)) {

                // With an empty file readLine returns null, so trim throws, the catch runs and
                // success stays false.
                versionInfo.version = bufReader.readLine().trim();
                // This may be null when the file has a single line; success is still true.
                versionInfo.detail = bufReader.readLine();

                versionInfo.success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionInfo;
    }

    @Override
    protected void onPostExecute(VersionInfo versionInfo) {
        callback.onVersionResult(versionInfo.success, versionInfo.version, versionInfo.detail);
    }

}
