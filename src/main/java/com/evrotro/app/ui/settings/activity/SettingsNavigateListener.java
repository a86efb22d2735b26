/*
 * Dialog listener for the settings screen. Confirming opens the firmware upgrade screen with the
 * settings activity's context; cancelling has no effect.
 */
package com.evrotro.app.ui.settings.activity;

import com.evrotro.app.ui.Navigator;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;
import com.evrotro.app.widgets.dialog.AlertDialogListener;

class SettingsNavigateListener implements AlertDialogListener {
    final SettingsActivity settingsActivity;

    SettingsNavigateListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onConfirm(AlertDialogFragment fragment) {
        Navigator.startUpgradeFirmware(settingsActivity.context);
    }

    @Override
    public void onCancel(AlertDialogFragment fragment) {

    }
}
