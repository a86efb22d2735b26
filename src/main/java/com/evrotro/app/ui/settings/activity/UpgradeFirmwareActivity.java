/*
 * Runs the firmware upgrade screen. initState starts an asynchronous firmware download for the
 * model, hardware version and config BleController reports, saving it to StoragePaths.firmwareFile
 * and reporting to upgradeListener. The service then calls onUpgradeProgress, which fills the
 * progress circle and ends either at the scan screen or in a failure dialog. The public static
 * upgradeState follows these phases. Back turns into an abort dialog, and the controller is
 * paused, resumed and stopped with the activity's lifecycle.
 */
package com.evrotro.app.ui.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.wheel.R;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.bluetooth.DeviceController;
import com.evrotro.app.modules.firmware.FirmwareCallback;
import com.evrotro.app.modules.firmware.FirmwareDownloader;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.service.ServiceListener;
import com.evrotro.app.storage.StoragePaths;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.widgets.AppProgressView;
import com.evrotro.app.widgets.SuperImageButton;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;

public class UpgradeFirmwareActivity extends BaseActivity implements View.OnClickListener, ServiceListener {
    protected static final String TAG = "SW->" + UpgradeFirmwareActivity.class.getSimpleName();

    // 1 downloading, 3 upgrading, 0 finished or aborted, -3 failed
    public static int upgradeState = 0;

    protected BLECoreService bleService;
    protected SuperImageButton backButton;
    protected AppProgressView progressView;
    protected ImageView rssiIcon;
    protected TextView rssiText;
    protected TextView progressPercent;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade_firmware);

        backButton = (SuperImageButton) findViewById(R.id.btnBack);
        progressView = (AppProgressView) findViewById(R.id.apvProgressCircle);
        progressPercent = (TextView) findViewById(R.id.tvProgressPercent);

        // The RSSI views are bound and shown only for build type 2. onRssi checks the same type,
        // so updateRssi never touches unbound views.
        if (VersionChecker.getBuildType() == 2) {
            rssiText = (TextView) findViewById(R.id.tvUpgradeRssi);
            rssiIcon = (ImageView) findViewById(R.id.ivUpgradeRssi);
            LinearLayout rssiLayout = (LinearLayout) findViewById(R.id.llUpgradeRssi);
            rssiLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bleService = BLEServiceConnection.getInstance().getService();
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        // Registered here, after initData has set bleService; onDestroy removes it.
        bleService.addListener(this);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        // The progress dialog shows the download title while the download runs.
        showProgress(getString(R.string.upgrade_firmware_download_title));

        if (VersionChecker.getBuildType() == 2) {
            BleController.getInstance().resume();
        }

        FirmwareDownloader.downloadFirmwareAsync(BleController.getInstance().getModel(), BleController.getInstance().getHardwareVersion(),
                BleController.getInstance().getConfig(), StoragePaths.firmwareFile, upgradeListener);

        // Set right after the download is started, while it runs in the background.
        upgradeState = 1;
    }

    //DownloadCallback--------------------------------------------------------------------------------------------------------
    FirmwareCallback upgradeListener = new DownloadCallback(this);

    /**
     * Confirming goes through UpgradeFinishListener; cancelling leaves the screen as it is.
     */
    protected void showAbortDialog() {
        String title = getString(R.string.upgrade_firmware_alert);
        String confirmText = getString(R.string.dialog_button_text_ok);
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(getSupportFragmentManager(), title, confirmText);
        fragment.setListener(new UpgradeFinishListener(this));
    }

    /**
     * Either answer closes this screen; confirming it first opens the upgrade screen again.
     */
    protected void showFailedDialog() {
        String keyContent = getString(R.string.upgrade_firmware_failed_content);
        String confirmText = getString(R.string.dialog_button_text_ok);
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(getSupportFragmentManager(), keyContent, confirmText);
        fragment.setListener(new UpgradeNavigateListener(this));
    }

    /**
     * Back never leaves directly; only confirming the abort dialog finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showAbortDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destruction, whether the upgrade completed, failed or was aborted.
        BleController.getInstance().stop();

        bleService.removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller pauses and resumes together with this screen.
        BleController.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BleController.getInstance().resume();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    /**
     * Sets text such as "-65 dBm" and picks one of five icons in 10 dB steps. For example, -65 is
     * below -60 but at least -70, so it is level 2 and uses rssi2; -50 or stronger gives rssi4,
     * and anything below -80 gives rssi0.
     */
    private void updateRssi(int rssi) {
        String str = rssi + " dBm";
        rssiText.setText(str);

        int level;
        if (rssi >= -50) {
            level = 4;
        } else if (rssi >= -60) {
            level = 3;
        } else if (rssi >= -70) {
            level = 2;
        } else if (rssi >= -80) {
            level = 1;
        } else {
            level = 0;
        }

        switch (level) {
            case 0:
                rssiIcon.setImageResource(R.mipmap.rssi0);
                break;
            case 1:
                rssiIcon.setImageResource(R.mipmap.rssi1);
                break;
            case 2:
                rssiIcon.setImageResource(R.mipmap.rssi2);
                break;
            case 3:
                rssiIcon.setImageResource(R.mipmap.rssi3);
                break;
            case 4:
                rssiIcon.setImageResource(R.mipmap.rssi4);
                break;
        }
    }

    //ServiceListener--------------------------------------------------------------------------------------------------------
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDataReceived(byte[] data) {

    }

    @Override
    public void onDashboardData(byte[] data) {

    }

    @Override
    public void onUpgradeProgress(int progress) {
        // progress is either a completion or timeout code, or else the progress percentage.
        if (progress == DeviceController.STATE_DFU_DONE) {
            // On completion, the user gets a toast and the scan screen, and the state is reset
            // before the screen closes.
            showToast(R.string.upgrade_firmware_completed);

            Navigator.startBleScan(this);

            upgradeState = 0;

            finish();
        } else if (progress == DeviceController.STATE_DFU_TIMEOUT) {
            // The screen closes once the failed dialog is answered (UpgradeNavigateListener).
            showFailedDialog();

            // State -3 stays until initState next sets it to 1.
            upgradeState = -3;
        } else {
            // Any other value is a percentage; for example, 42 fills the circle to 42 and shows
            // "42", and state 3 marks the upgrade phase.
            progressView.setProgress(progress);
            progressPercent.setText("" + progress);

            upgradeState = 3;
        }
    }

    @Override
    public void onRssi(int rssi) {
        if (VersionChecker.getBuildType() == 2) {
            updateRssi(rssi);
        }
    }

    @Override
    public void onFirmwareRequest(int length) {

    }
}
