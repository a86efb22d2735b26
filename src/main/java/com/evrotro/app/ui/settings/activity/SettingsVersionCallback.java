/*
 * Handles the result of a software version check for the settings screen. It hides the progress
 * indicator on every result and shows a network error toast on failure. Otherwise it compares the
 * returned version with the one BleController reports, and either says the firmware is current or
 * offers the upgrade dialog.
 */
package com.evrotro.app.ui.settings.activity;

import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.bluetooth.BleParser;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.firmware.VersionCallback;

//检测软件版本
class SettingsVersionCallback implements VersionCallback {

    final SettingsActivity settingsActivity;

    SettingsVersionCallback(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onVersionResult(boolean result, String version, String extInfo) {
        if (result) {
            FileLogger.error(SettingsActivity.tag, "SoftwareVersion->: " + version);
            FileLogger.error(SettingsActivity.tag, "SoftwareFeature->: " + extInfo);
        }

        settingsActivity.hideProgress();

        // A successful result with a null version shows neither a toast nor a dialog.
        if (!result) {
            settingsActivity.showToast(R.string.network_connection_failed);
        } else if (version != null) {
            // For example, "1.5" parses to 1.5f. Only an exact float match with the stored version
            // gives the newest-version toast; any other value opens the dialog.
            float serverVersion = BleParser.parseFloat(version);

            //已是最新版本
            if (BleController.getInstance().getSoftwareVersion() == serverVersion) {
                settingsActivity.showToast(R.string.upgrade_firmware_newest);
            } else {
                settingsActivity.showUpgradeDialog(version, extInfo);
            }
        }
    }
}
