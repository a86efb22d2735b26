/*
 * Lets the user tune three device values (power, acceleration and responsiveness), each on a
 * slider whose 0–100 progress maps onto a fixed range: 2–5, 1–10 and 0.2–0.4. On start it shows
 * cached or built-in values and sends the device "pid2". The first reply sets the current values
 * and triggers a "pid2d" query, whose reply sets the defaults, marks them on the sliders and
 * starts TuningMessageHandler, which calls pushPidToDevice after 3 s and then every 1.5 s. Slider
 * moves and the default radio set pendingWrite, and pushPidToDevice sends
 * "pid2=power,accel,responsiveness" when the labels differ from what was last written. Pressing
 * back also pushes once.
 */
package com.evrotro.app.ui.settings.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.gc.materialdesign.views.g;
import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.log.HexUtils;
import com.evrotro.app.modules.bluetooth.BleParser;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.service.ServiceListener;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.ui.main.activity.HomeActivity;
import com.evrotro.app.widgets.SuperImageButton;

import java.util.Locale;

public class TuningActivity extends BaseActivity implements View.OnClickListener, g, ServiceListener {
    protected static final String TAG = "SW->" + TuningActivity.class.getSimpleName();

    /**
     * True once a device pid2 reply is parsed, or after the first write. While it is false,
     * pushPidToDevice skips the comparison with the written values.
     */
    private boolean pidReceived = false;
    /**
     * Set when a defaults reply arrives.
     */
    private boolean defaultsReceived = false;
    /**
     * Mirrors the radio; refreshDefaultRadio recomputes it from the current values.
     */
    private boolean defaultChecked;
    protected BLECoreService bleService;
    /**
     * Set by any slider change or radio toggle, and cleared only when pushPidToDevice actually
     * sends.
     */
    private boolean pendingWrite = false;
    /**
     * Slider position 0–100 derived from powerValue; the accel and responsiveness fields below
     * follow the same pattern.
     */
    private int powerProgress;
    private float powerValue;
    /**
     * Built-in default used until the device reports its own; setDefaultPower replaces it with a
     * clamped value.
     */
    private float defaultPower = 3.0f;
    private float minPower = 2.0f;
    private float maxPower = 5.0f;
    /**
     * Two-decimal text that is sent to the device and compared for equality.
     */
    private String powerLabel;
    /**
     * Power value last read from or sent to the device.
     */
    private float writtenPower;
    private int accelProgress;
    private float accelValue;
    private float defaultAccel = 7.5f;
    private float minAccel = 1.0f;
    private float maxAccel = 10.0f;
    private String accelLabel;
    private float writtenAccel;
    private int responsivenessProgress;
    private float responsivenessValue;
    private float defaultResponsiveness = 0.25f;
    private float minResponsiveness = 0.2f;
    private float maxResponsiveness = 0.4f;
    private String responsivenessLabel;
    private float writtenResponsiveness;
    protected SuperImageButton backButton;
    private RadioButton defaultRadio;
    private Slider powerSlider;
    private Slider accelSlider;
    private Slider responsivenessSlider;
    private TextView powerLabelView;
    private TextView accelLabelView;
    private TextView responsivenessLabelView;
    /**
     * The backup values hold the settings from before defaults were applied, so unchecking the
     * radio can restore them. backupTaken stays true after a restore.
     */
    private boolean backupTaken = false;
    private float backupPower;
    private float backupAccel;
    private float backupResponsiveness;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tuning);

        backButton = (SuperImageButton) findViewById(R.id.btnNavBack);
        defaultRadio = (RadioButton) findViewById(R.id.radioDefaultButton);
        powerSlider = (Slider) findViewById(R.id.seekBarPower);
        accelSlider = (Slider) findViewById(R.id.seekBarAcceleration);
        responsivenessSlider = (Slider) findViewById(R.id.seekBarResponsiveness);
        powerLabelView = (TextView) findViewById(R.id.tvSeekBarPower);
        accelLabelView = (TextView) findViewById(R.id.tvSeekBarAcceleration);
        responsivenessLabelView = (TextView) findViewById(R.id.tvSeekBarResponsiveness);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bleService = BLEServiceConnection.getInstance().getService();
        bleService.addListener(this);
        // Asks the device for its current values; the reply is handled in onDataReceived.
        bleService.writeText("pid2\r\n");

        // Sets the slider mid marks from the built-in defaults; a later device defaults reply
        // moves them.
        if (!defaultsReceived) {
            updatePowerSliderMid();
            updateAccelSliderMid();
            updateResponsivenessSliderMid();
        }

        // HomeActivity.devicePid caches the last known values as three comma-separated numbers,
        // such as "3.00,7.50,0.25". Any other form falls back to the built-in defaults.
        if (!pidReceived && BleParser.isTripleCsv(HomeActivity.devicePid)) {
            setPower(BleParser.parseFirstFloat(HomeActivity.devicePid));
            setAccel(BleParser.parseSecondFloat(HomeActivity.devicePid));
            setResponsiveness(BleParser.parseThirdFloat(HomeActivity.devicePid));
            FileLogger.error(TAG, "saved pid2=" + powerLabel + "," + accelLabel + "," + responsivenessLabel);
        } else {
            setPower(defaultPower);
            setAccel(defaultAccel);
            setResponsiveness(defaultResponsiveness);
        }

        // The radio ends up checked only if the shown values equal the defaults at two decimals.
        refreshDefaultRadio();
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        backButton.setOnClickListener(this);
        defaultRadio.setOnClickListener(this);
        powerSlider.setOnValueChangedListener(this);
        accelSlider.setOnValueChangedListener(this);
        responsivenessSlider.setOnValueChangedListener(this);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    public void onDataReceived(byte[] data) {
        String str = new String(data);
        FileLogger.error(TAG, "onReceivedCommand->: " + HexUtils.toAscii(data));

        if (BleParser.isPid2(str)) {
            // Only the first pid2 reply that parses as three values is applied; later ones are
            // ignored.
            if (!pidReceived) {
                String[] splits = str.split("=");
                // Takes the part after the "=" and trims it, which removes the trailing line
                // ending.
                String parameters = splits[1].trim();

                // If the reply is not three values, pidReceived stays false and a later pid2 reply
                // is parsed again. The defaults query is sent in either case.
                if (BleParser.isTripleCsv(parameters)) {
                    pidReceived = true;
                    writtenPower = BleParser.parseFirstFloat(parameters);
                    setPower(writtenPower);

                    writtenAccel = BleParser.parseSecondFloat(parameters);
                    setAccel(writtenAccel);

                    writtenResponsiveness = BleParser.parseThirdFloat(parameters);
                    setResponsiveness(writtenResponsiveness);

                    FileLogger.error(TAG, "device pid2=" + powerLabel + "," + accelLabel + "," + responsivenessLabel);

                    refreshDefaultRadio();

                    // The cache is rewritten, and settingsDirty raised, only when the device's
                    // values differ from it.
                    if (!HomeActivity.devicePid.equals(powerLabel + "," + accelLabel + "," + responsivenessLabel)) {
                        HomeActivity.devicePid = String.format("%s,%s,%s", powerLabel, accelLabel, responsivenessLabel);
                        HomeActivity.settingsDirty = true;
                    }
                }

                // Asks for the defaults only after the current values have been handled.
                bleService.writeText("pid2d\r\n");
            }
        } else if (BleParser.isPdd2d(str)) {
            // Unlike the pid2 branch, this branch runs for every matching reply.
            defaultsReceived = true;

            String[] splits = str.split("=");
            String parameters = splits[1].trim();

            float power = BleParser.parseFirstFloat(parameters);
            // Defaults move a slider's mid mark but not its current value.
            setDefaultPower(power);

            float accel = BleParser.parseSecondFloat(parameters);
            setDefaultAccel(accel);

            float responsiveness = BleParser.parseThirdFloat(parameters);
            setDefaultResponsiveness(responsiveness);

            refreshDefaultRadio();

            // The message carries this activity so the handler can pass it to pushPidToDevice; the
            // static field also keeps the message.
            TuningMessageHandler.pendingMessage = Message.obtain();
            Message message = TuningMessageHandler.pendingMessage;
            message.obj = this;

            TuningMessageHandler handler = new TuningMessageHandler();
            // The first push comes after 3000 ms; TuningMessageHandler then reposts itself every
            // 1500 ms.
            handler.sendMessageDelayed(message, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == defaultRadio) {
            // Flips the logical state and applies it; setDefaultMode then recomputes the checked
            // state from the values.
            defaultChecked = !defaultChecked;
            setDefaultMode(defaultChecked);
            pendingWrite = true;
        }
    }

    @Override
    public void a(Slider slider, int value) {
        if (slider == powerSlider) {
            onPowerProgress(value);
        } else if (slider == accelSlider) {
            onAccelProgress(value);
        } else if (slider == responsivenessSlider) {
            onResponsivenessProgress(value);
        }

        refreshDefaultRadio();

        pendingWrite = true;

        // The cache and dirty flag are rewritten on every slider change, even when the labels come
        // out the same.
        HomeActivity.devicePid = String.format("%s,%s,%s", powerLabel, accelLabel, responsivenessLabel);
        HomeActivity.settingsDirty = true;
    }

    /**
     * Turning defaults on backs up the current values and switches to the defaults unless the
     * values already match. Turning off restores the backup if one exists. With no backup the
     * values stay as they are, and since they still match the defaults, the radio ends up checked
     * again.
     */
    private void setDefaultMode(boolean useDefaults) {
        FileLogger.error(TAG, "set default=" + useDefaults);

        if (useDefaults) {
            // When the values already equal the defaults, nothing is backed up, so any earlier
            // backup stays as it was.
            if (!matchesDefault()) {
                FileLogger.error(TAG, "backup pid2=" + powerLabel + "," + accelLabel + "," + responsivenessLabel);
                backupTaken = true;
                backupPower = powerValue;
                backupAccel = accelValue;
                backupResponsiveness = responsivenessValue;
                powerValue = defaultPower;
                accelValue = defaultAccel;
                responsivenessValue = defaultResponsiveness;
            }
        } else if (backupTaken) {
            powerValue = backupPower;
            accelValue = backupAccel;
            responsivenessValue = backupResponsiveness;
            FileLogger.error(TAG, "restore pid2=" + powerValue + "," + accelValue + "," + responsivenessValue);
        }

        // Reapplying through the setters clamps the values and moves the sliders and labels to
        // match.
        setPower(powerValue);
        setAccel(accelValue);
        setResponsiveness(responsivenessValue);
        FileLogger.error(TAG, "current pid2=" + powerLabel + "," + accelLabel + "," + responsivenessLabel);

        refreshDefaultRadio();
    }

    /**
     * Clamped to the power range, so a device default of 6.0 is stored as 5.0.
     */
    private void setDefaultPower(float power) {
        defaultPower = power;
        if (defaultPower < minPower) {
            defaultPower = minPower;
        } else if (defaultPower > maxPower) {
            defaultPower = maxPower;
        }

        updatePowerSliderMid();
        powerSlider.invalidate();
    }

    /**
     * Clamps to 2–5 and maps to whole progress: 3.0 gives (3 − 2) / 3 × 100 = 33.3, truncated to
     * 33, while the label stays "3.00".
     */
    private void setPower(float power) {
        powerValue = power;
        if (powerValue < minPower) {
            powerValue = minPower;
        } else if (powerValue > maxPower) {
            powerValue = maxPower;
        }

        powerProgress = (int) ((powerValue - minPower) / (maxPower - minPower) * 100f);
        powerSlider.setValue(powerProgress);
        powerSlider.invalidate();

        refreshPowerLabel();
    }

    private void setDefaultAccel(float accel) {
        defaultAccel = accel;
        if (defaultAccel < minAccel) {
            defaultAccel = minAccel;
        } else if (defaultAccel > maxAccel) {
            defaultAccel = maxAccel;
        }

        updateAccelSliderMid();
        accelSlider.invalidate();
    }

    /**
     * Same mapping over 1–10: 7.5 gives 6.5 / 9 × 100 = 72.2, truncated to 72, so the screen shows
     * "7.2" while "7.50" is sent.
     */
    private void setAccel(float accel) {
        accelValue = accel;
        if (accelValue < minAccel) {
            accelValue = minAccel;
        } else if (accelValue > maxAccel) {
            accelValue = maxAccel;
        }

        accelProgress = (int) ((accelValue - minAccel) / (maxAccel - minAccel) * 100f);
        accelSlider.setValue(accelProgress);
        accelSlider.invalidate();

        refreshAccelLabel();
    }

    private void setDefaultResponsiveness(float responsiveness) {
        defaultResponsiveness = responsiveness;
        if (defaultResponsiveness < minResponsiveness) {
            defaultResponsiveness = minResponsiveness;
        } else if (defaultResponsiveness > maxResponsiveness) {
            defaultResponsiveness = maxResponsiveness;
        }

        updateResponsivenessSliderMid();
        responsivenessSlider.invalidate();
    }

    /**
     * The range spans 0.2, so each progress step is 0.002.
     */
    private void setResponsiveness(float responsiveness) {
        responsivenessValue = responsiveness;
        if (responsivenessValue < minResponsiveness) {
            responsivenessValue = minResponsiveness;
        } else if (responsivenessValue > maxResponsiveness) {
            responsivenessValue = maxResponsiveness;
        }

        responsivenessProgress = (int) ((responsivenessValue - minResponsiveness) / (maxResponsiveness - minResponsiveness) * 100f);
        responsivenessSlider.setValue(responsivenessProgress);
        responsivenessSlider.invalidate();

        refreshResponsivenessLabel();
    }

    /**
     * The mid mark is the default's position on the 0–100 scale, using the same truncating formula
     * as setPower.
     */
    private void updatePowerSliderMid() {
        int mid = (int) ((defaultPower - minPower) / (maxPower - minPower) * 100f);
        powerSlider.setMid(mid);
    }

    private void updateAccelSliderMid() {
        int mid = (int) ((defaultAccel - minAccel) / (maxAccel - minAccel) * 100f);
        accelSlider.setMid(mid);
    }

    private void updateResponsivenessSliderMid() {
        int mid = (int) ((defaultResponsiveness - minResponsiveness) / (maxResponsiveness - minResponsiveness) * 100f);
        responsivenessSlider.setMid(mid);
    }

    private void refreshPowerLabel() {
        // This label is the real value at two decimals with a point in every locale, and it is what
        // gets sent and compared. The screen shows progress/10 instead, so progress 33 displays "3.3".
        powerLabel = String.format(Locale.US, "%.2f", powerValue);
        double value = (double) powerProgress / 10;
        String label = String.format("%.1f", value);
        powerLabelView.setText(label);
    }

    /**
     * Same split as refreshPowerLabel: the sent text comes from the value, the displayed text from
     * the progress.
     */
    private void refreshAccelLabel() {
        accelLabel = String.format(Locale.US, "%.2f", accelValue);
        double value = (double) accelProgress / 10;
        String label = String.format("%.1f", value);
        accelLabelView.setText(label);
    }

    private void refreshResponsivenessLabel() {
        responsivenessLabel = String.format(Locale.US, "%.2f", responsivenessValue);
        double value = (double) responsivenessProgress / 10;
        String label = String.format("%.1f", value);
        responsivenessLabelView.setText(label);
    }

    /**
     * Inverse of the mapping in setPower. The value is not clamped here, so it stays within 2–5
     * only while progress stays within 0–100.
     */
    private void onPowerProgress(int progress) {
        powerProgress = progress;
        powerValue = minPower + powerProgress * (maxPower - minPower) / 100f;

        refreshPowerLabel();
    }

    private void onAccelProgress(int progress) {
        accelProgress = progress;
        accelValue = minAccel + accelProgress * (maxAccel - minAccel) / 100f;

        refreshAccelLabel();
    }

    private void onResponsivenessProgress(int progress) {
        responsivenessProgress = progress;
        responsivenessValue = minResponsiveness + responsivenessProgress * (maxResponsiveness - minResponsiveness) / 100f;

        refreshResponsivenessLabel();
    }

    /**
     * Compares at two decimals, so tiny float differences do not count; for example, 3.001 and 3.0
     * both give "3.00".
     */
    private boolean matchesDefault() {
        String defaultLabelPower = String.format(Locale.US, "%.2f", defaultPower);
        String defaultLabelAccel = String.format(Locale.US, "%.2f", defaultAccel);
        String defaultLabelResponsiveness = String.format(Locale.US, "%.2f", defaultResponsiveness);

        return defaultLabelPower.equals(powerLabel) && defaultLabelAccel.equals(accelLabel) && defaultLabelResponsiveness.equals(responsivenessLabel);
    }

    private void refreshDefaultRadio() {
        defaultChecked = matchesDefault();
        defaultRadio.setChecked(defaultChecked);
    }

    /**
     * Static so the handler can call it with the activity from its message. When the device values
     * are known and the labels still equal the last written values, it returns without sending and
     * without clearing pendingWrite, so each later call checks again.
     */
    static void pushPidToDevice(TuningActivity activity) {
        FileLogger.error(TAG, "writeDevicePid2->: 1");
        if (!activity.pendingWrite) {
            return;
        }

        FileLogger.error(TAG, "writeDevicePid2->: 2");
        if (activity.pidReceived) {
            String powerWritten = String.format(Locale.US, "%.2f", activity.writtenPower);
            String accelWritten = String.format(Locale.US, "%.2f", activity.writtenAccel);
            String responsivenessWritten = String.format(Locale.US, "%.2f", activity.writtenResponsiveness);

            //pid未变化
            if (powerWritten.equals(activity.powerLabel)
                    && accelWritten.equals(activity.accelLabel)
                    && responsivenessWritten.equals(activity.responsivenessLabel)) {
                return;
            }
        }

        // After a write, later calls compare against what was just sent, even if the device never
        // answered the first query.
        activity.pidReceived = true;
        activity.pendingWrite = false;

        activity.writtenPower = activity.powerValue;
        activity.writtenAccel = activity.accelValue;
        activity.writtenResponsiveness = activity.responsivenessValue;

        // For example, "pid2=3.50,7.50,0.25\r\n"; the labels are US-formatted, so the decimal
        // separator is always a point.
        String commandToWrite = "pid2=" + activity.powerLabel + "," + activity.accelLabel + "," + activity.responsivenessLabel + "\r\n";
        activity.bleService.writeText(commandToWrite);
        FileLogger.error(TAG, "writeDevicePid2->: " + commandToWrite);
    }

    //ServiceListener--------------------------------------------------------------------------------------------------------
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDashboardData(byte[] data) {

    }

    @Override
    public void onUpgradeProgress(int progress) {

    }

    @Override
    public void onRssi(int rssi) {

    }

    @Override
    public void onFirmwareRequest(int length) {

    }

    @Override
    public void onBackPressed() {
        // Pushes before leaving, so a pending change is sent even if the timer has not fired yet.
        pushPidToDevice(this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets destruction proceed when initData never assigned the service.
        if (bleService != null) {
            bleService.removeListener(this);
        }
    }
}
