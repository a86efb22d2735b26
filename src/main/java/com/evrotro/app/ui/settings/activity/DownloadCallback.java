/*
 * Reacts to a firmware file becoming available: a null file ends the upgrade screen with a
 * message, while a real file's absolute path is passed to the activity's bleService to start the
 * upgrade, and the shared upgradeState is updated either way.
 */
package com.evrotro.app.ui.settings.activity;

import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.firmware.FirmwareCallback;

import java.io.File;

class DownloadCallback implements FirmwareCallback {
    final UpgradeFirmwareActivity activity;

    DownloadCallback(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFileReady(File file) {
        activity.hideProgress();
        // A null file is the failure case, so the shared upgradeState is set to -1 and the screen
        // is closed after the toast.
        if (file == null) {
            activity.showToast(R.string.upgrade_firmware_download_content);
            UpgradeFirmwareActivity.upgradeState = -1;
            activity.finish();
        } else {
            FileLogger.error(UpgradeFirmwareActivity.TAG, "onDownloadComplete:" + file.getAbsolutePath());
            activity.bleService.startUpgrade(file.getAbsolutePath());
            UpgradeFirmwareActivity.upgradeState = 2;
        }
    }
}
