/*
 * Dialog listener for the settings screen. Confirming disconnects the shared BLE service from its
 * device and then opens the BLE scan screen; cancelling has no effect.
 */
package com.evrotro.app.ui.settings.activity;

import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;
import com.evrotro.app.widgets.dialog.AlertDialogListener;

class SettingsDisconnectListener implements AlertDialogListener {
    final SettingsActivity settingsActivity;

    SettingsDisconnectListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onConfirm(AlertDialogFragment fragment) {
        // The service comes from the BLEServiceConnection instance; if getService() returned null,
        // the disconnect call would throw a NullPointerException.
        BLECoreService service = BLEServiceConnection.getInstance().getService();
        service.disconnect();

        Navigator.startBleScan(settingsActivity.context);
    }

    @Override
    public void onCancel(AlertDialogFragment fragment) {

    }
}
