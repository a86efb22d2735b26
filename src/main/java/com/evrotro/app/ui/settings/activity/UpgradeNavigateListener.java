package com.evrotro.app.ui.settings.activity;

import com.evrotro.app.ui.Navigator;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;
import com.evrotro.app.widgets.dialog.AlertDialogListener;

/**
 * Confirming the failure dialog starts the upgrade screen again. Either answer closes the failed
 * screen.
 */
class UpgradeNavigateListener implements AlertDialogListener {
    final UpgradeFirmwareActivity activity;

    UpgradeNavigateListener(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(AlertDialogFragment fragment) {
        Navigator.startUpgradeFirmware(activity.context);
        activity.finish();
    }

    @Override
    public void onCancel(AlertDialogFragment fragment) {
        activity.finish();
    }
}
