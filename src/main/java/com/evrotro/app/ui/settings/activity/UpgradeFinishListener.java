/*
 * Listener for the upgrade abort dialog. Confirming resets UpgradeFirmwareActivity.upgradeState to
 * 0 and closes the upgrade screen; cancelling changes nothing.
 */
package com.evrotro.app.ui.settings.activity;

import com.evrotro.app.widgets.dialog.AlertDialogFragment;
import com.evrotro.app.widgets.dialog.AlertDialogListener;

class UpgradeFinishListener implements AlertDialogListener {
    final UpgradeFirmwareActivity activity;

    UpgradeFinishListener(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(AlertDialogFragment fragment) {
        UpgradeFirmwareActivity.upgradeState = 0;

        activity.finish();
    }

    @Override
    public void onCancel(AlertDialogFragment fragment) {

    }
}
