/*
 * Screen that shows speed and battery from dashboard packets on a gauge, lets the user pick the
 * device mode by swiping pages, and on newer firmware also pick a learner mode, then sends those
 * choices back as text commands. The connection goes through the shared BLECoreService. initState
 * connects, and onConnected builds the pages and applies the stored unit. Two receive paths
 * follow: onDataReceived handles text lines, and onDashboardData handles raw packets, including
 * 'K' packets that fill VersionChecker's static fields in steps. The unit is kept as JSON in
 * settings.txt and is saved on pause or back only when settingsDirty is set.
 */
package com.evrotro.app.ui.main.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.log.HexUtils;
import com.evrotro.app.log.StringUtils;
import com.evrotro.app.modules.bluetooth.BleParser;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.service.ServiceListener;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.ui.main.adapter.HeadlightPagerAdapter;
import com.evrotro.app.ui.main.adapter.WfModePagerAdapter;
import com.evrotro.app.ui.main.widgets.BatteryView;
import com.evrotro.app.ui.main.widgets.GaugeView;
import com.evrotro.app.ui.main.widgets.LearnerModeChangeListener;
import com.evrotro.app.ui.main.widgets.LearnerModeView;
import com.evrotro.app.ui.main.widgets.SpeedUnitChangeListener;
import com.evrotro.app.ui.main.widgets.SpeedUnitView;
import com.evrotro.app.units.UnitConverter;
import com.evrotro.app.widgets.DigitalTextView;
import com.evrotro.app.widgets.SuperImageButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, ServiceListener, LearnerModeChangeListener,
        SpeedUnitChangeListener
{
    protected static final String TAG = "SW->" + HomeActivity.class.getSimpleName();

    /**
     * Kept under the "pid2" key of settings.txt by loadSettings and saveSettings; being static, it
     * outlives this instance.
     */
    public static String devicePid = "";
    /**
     * Static, so code outside this class can also mark settings for saving; onPause and
     * onBackPressed save only while it is true, and saveSettings clears it.
     */
    public static boolean settingsDirty = false;
    /**
     * Overwritten by the value of each audio line in onDataReceived; stays 1 until one arrives.
     */
    public static int audioMode = 1;

    protected GaugeView gaugeView;
    protected DigitalTextView speedText;
    protected TextView speedUnitText;

    protected ViewPager modePager;
    protected WfModePagerAdapter modePagerAdapter;
    protected HeadlightPagerAdapter headlightPagerAdapter;

    protected CirclePageIndicator modeIndicator;
    protected SpeedUnitView speedUnitView;

    protected BatteryView batteryView;
    protected TextView batteryPercentText;

    protected SuperImageButton navSettingsButton;

    protected String deviceName = "";
    protected String deviceAddress = "";
    /**
     * Set to -1 when the launching intent carries no type.
     */
    protected int deviceType;
    /**
     * Makes the upgrade screen open at most once until initData resets it.
     */
    protected boolean warningShown = false;
    /**
     * Stored unit, 0 for km/h and 1 for mph; the views use codes 10 and 11, converted with
     * speedUnit == 0 ? 10 : 11 and back again in onUnitChanged.
     */
    protected int speedUnit = 0;

    protected LinearLayout learnerModeLayout;
    protected LearnerModeView learnerModeView;

    /**
     * True from onStart until onPause; it gates dashboard packets, version lines and the jump to
     * the scan screen on disconnect.
     */
    protected boolean resumed = false;
    /**
     * Set in initData before any link exists, so onResume does not leave for the scan screen while
     * the first connection is still in progress.
     */
    protected boolean connected = false;
    /**
     * One-based device mode number; the pager item is always one less.
     */
    protected int currentPage = 1;
    protected int learnerMode = 1;

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        // Runs first so speedUnit is known before initState sets the label and onConnected sets
        // the scale.
        loadSettings();

        BLECoreService srv = BLEServiceConnection.getInstance().getService();
        // Without a service no layout is set and the view fields stay null; initState then closes
        // the screen.
        if( srv == null )
            return;

        setContentView(R.layout.activity_home);

        speedUnitText = (TextView) findViewById(R.id.tvMapSpeedUnit);
        navSettingsButton = (SuperImageButton) findViewById(R.id.btnNavSettings);
        gaugeView = (GaugeView) findViewById(R.id.mGaugeView);
        modePager = (ViewPager) findViewById(R.id.vpEvroTroMode);
        modeIndicator = (CirclePageIndicator) findViewById(R.id.cpSwModeIndicator);
        speedUnitView = (SpeedUnitView) findViewById(R.id.suvSpeedUnit);
        batteryView = (BatteryView) findViewById(R.id.vbBatteryView);
        batteryPercentText = (TextView) findViewById(R.id.tvBatteryPercent);
        speedText = (DigitalTextView) findViewById(R.id.dtvMaxSpeed);

        Typeface face = Typeface.createFromAsset(getAssets(), "digital.ttf");
        speedUnitText.setTypeface(face);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // clear values received from a previous device
        VersionChecker.macAddress = null;
        VersionChecker.serverToken = null;
        VersionChecker.sigrHead = null;
        VersionChecker.sigrTail = null;
        VersionChecker.sigsHead = null;
        VersionChecker.sigsTail = null;

        // check bluetooth connection
        BLECoreService srv = BLEServiceConnection.getInstance().getService();
        if( srv == null )
            return;

        // Reset for each new device so its firmware request can open the upgrade screen once.
        warningShown = false;

        // device info for version check
        deviceName = getIntent().getStringExtra("EXTRA_DEVICE_NAME");
        VersionChecker.serialNumber = BleParser.parseDeviceName(deviceName);
        deviceAddress = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        // The device type falls back to -1 when the extra is absent.
        deviceType = getIntent().getIntExtra("EXTRA_DEVICE_TYPE", -1);

        // Paired with removeListener in onDestroy.
        srv.addListener(this);
        connected = true;
    }

    @Override
    protected void initEvents(final Bundle savedInstanceState) {
        BLECoreService srv = BLEServiceConnection.getInstance().getService();
        if( srv == null )
            return;

        navSettingsButton.setOnClickListener(this);
        modePager.addOnPageChangeListener(this);
        // The learner-mode listener is attached later, in setupModePager, because its view is only
        // looked up there.
        speedUnitView.setOnSpeedUnitChangeListener(this);
    }

    @Override
    protected void initState(final Bundle savedInstanceState) {
        BLECoreService srv = BLEServiceConnection.getInstance().getService();
        // With no service, the screen closes and the scan screen opens instead of connecting.
        if( srv == null ) {
            FileLogger.error(TAG, "no service");
            finish();
            Navigator.startBleScan(this);
        } else {
            // Only the label and selector are set here; the gauge scale waits for onConnected,
            // because setGaugeScale reads the firmware version.
            setSpeedUnit(speedUnit == 0 ? 10 : 11);

            // Readings start at zero speed and a full battery until the first dashboard packet
            // replaces them.
            gaugeView.setTargetValue(0);
            speedText.setText("00.0");
            batteryPercentText.setText("100%");

            // The progress dialog is shown only if the controller is not already connected.
            // onConnected hides it.
            if( !BleController.getInstance().isReady() )
                showProgress(getString(R.string.ble_device_connecting));

            srv.connect(deviceAddress);
        }
    }

    /**
     * This is called from onConnected and again when the firmware version arrives. learnerModeView
     * is assigned only in the learner branch, so every other use of it sits behind the same
     * supportsLearnerMode check.
     */
    protected void setupModePager() {
        // New firmware gets the headlight pages plus the learner-mode row; older firmware gets the
        // plain mode pages and learnerModeView stays unset.
        if( BleController.getInstance().isNormalModeNewVersion() ) {
            headlightPagerAdapter = new HeadlightPagerAdapter(this);
            modePager.setAdapter(headlightPagerAdapter);
            modeIndicator.setViewPager(modePager);

            learnerModeLayout = (LinearLayout) findViewById(R.id.loLearnerMode);
            learnerModeLayout.setVisibility(View.VISIBLE);
            learnerModeView = (LearnerModeView) findViewById(R.id.suvLearnerMode);
            learnerModeView.setOnLearnerModeChangeListener(this);
        } else {
            modePagerAdapter = new WfModePagerAdapter(this);
            modePager.setAdapter(modePagerAdapter);
            modeIndicator.setViewPager(modePager);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // nothing to do
    }

    @Override
    public void onPageSelected(int page) {
        BLECoreService srv = BLEServiceConnection.getInstance().getService();
        if( srv == null )
            return;

        ++page; // device modes are numbered from 1

        // New firmware is sent "mode,learner" only when the mode changed; for example, swiping to
        // the third page while learnerMode is 2 sends "3,2". When onDataReceived moves the pager
        // to a page the device just reported, currentPage already matches, so nothing is echoed
        // back. Older firmware takes the bare mode number, such as "3".
        if( BleController.getInstance().isNormalModeNewVersion() ) {
            // update current page
            if( currentPage != page ) {
                currentPage = page;

                sendModeSettings();
            }
        } else {
            srv.configure(String.valueOf(page));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void sendModeSettings() {
        // send current mode and learner mode in the form:
        // mode,learnerMode
        BLECoreService srv = BLEServiceConnection.getInstance().getService();
        if( srv == null )
            return;

        // Builds text such as "2,1" from the fields, so callers must update currentPage or
        // learnerMode before calling.
        srv.configure(String.valueOf(currentPage) + "," + String.valueOf(learnerMode));
    }

    protected void setSpeedUnit(int u) {
        // Code 11 shows mph and every other code shows km/h; nothing is converted and the dial
        // scale is untouched, since updateSpeedUnit does both.
        if( u == 11 )
            speedUnitText.setText(R.string.speed_unit_mph);
        else
            speedUnitText.setText(R.string.speed_unit_kmh);

        speedUnitView.updateUnit(u);
    }

    protected void updateSpeedUnit(int u) {
        // Converts the value already on the gauge so the reading matches the new unit before the
        // next packet arrives. Switching to 10 treats the current value as miles.
        setGaugeScale(u);
        if( u == 11 ) {
            speedUnitText.setText(R.string.speed_unit_mph);
            double milesPerHr = UnitConverter.kmToMiles(gaugeView.getTargetValue());
            gaugeView.setTargetValue((float) milesPerHr);
            speedText.setText(UnitConverter.formatDouble(milesPerHr));
        } else {
            speedUnitText.setText(R.string.speed_unit_kmh);
            double kmPerHr = UnitConverter.milesToKm(gaugeView.getTargetValue());
            gaugeView.setTargetValue((float) kmPerHr);
            speedText.setText(UnitConverter.formatDouble(kmPerHr));
        }
    }

    /**
     * The dial's scale depends on the unit and on the firmware version; the reading stays as it is.
     */
    protected void setGaugeScale(int u) {
        if( u == 11 ) {
            if( BleController.getInstance().isNormalModeNewVersion() )
                gaugeView.setScale(10.f, 8, 2);
            else
                gaugeView.resetMphScale();
        } else {
            if( BleController.getInstance().isNormalModeNewVersion() )
                gaugeView.setScale(15.f, 8, 3);
            else
                gaugeView.resetKmhScale();
        }
    }

    @Override
    public void onUnitChanged(int u) {
        updateSpeedUnit(u);
        // Maps the view's code back to the stored 0/1 form; saving happens later in onPause or
        // onBackPressed, not here.
        speedUnit = u == 11 ? 1 : 0;
        settingsDirty = true;
    }

    @Override
    public void onConnected() {
        // Pages are built before the unit is applied, and both read the firmware version reported
        // by BleController.
        setupModePager();
        speedUnitView.updateUnit(speedUnit == 0 ? 10 : 11);
        // Besides the labels, this rescales the dial and converts the reading currently on the
        // gauge.
        updateSpeedUnit(speedUnit == 0 ? 10 : 11);

        hideProgress();

        showToast(R.string.bel_device_connect_succeed);
    }

    @Override
    public void onDisconnected() {
        showToast(R.string.bel_device_connect_failed);
        // Only a visible screen jumps to scanning; otherwise connected = false makes the next
        // onResume do it.
        if( resumed )
            Navigator.startBleScan(HomeActivity.this);

        connected = false;
    }

    @Override
    public void onDataReceived(byte[] data)
    {
        // Bytes are decoded with the platform default charset.
        String gaugeDataString = new String(data);

        FileLogger.error(TAG, "cmd->" + gaugeDataString);
        if( BleParser.isSpeedMode(gaugeDataString) ) {
            // parse out page number
            currentPage = BleParser.parseSecondInt(gaugeDataString);

            // A line without a comma only moves the page. With a comma on new firmware, the third
            // value also sets the learner selector; learnerModeView is non-null here only because
            // setupModePager took this same branch.
            if( BleController.getInstance().isNormalModeNewVersion() && BleParser.hasComma(gaugeDataString) ) {
                learnerMode = BleParser.parseThirdInt(gaugeDataString);
                learnerModeView.updateMode(learnerMode);
            }

            // Pager items are zero-based and modes one-based, so mode 3 selects item 2.
            modePager.setCurrentItem(currentPage - 1);
        }

        else if( BleParser.isAudioLine(gaugeDataString) ) {
            audioMode = BleParser.parseAssignedInt(gaugeDataString);
        }

        else if( BleParser.isSoftwareVersion(gaugeDataString) && resumed ) {
            // The pages, the learner view and the gauge scale depend on the firmware version,
            // which the board reports only after onConnected, possibly more than once and after
            // the first packet; the reading shown stays. Later version lines answer the update
            // check in Settings, while this screen is paused.
            setupModePager();
            setGaugeScale(speedUnit == 0 ? 10 : 11);
        }
    }

    @Override
    public void onRssi(int rssi)
    {

    }

    @Override
    public void onDashboardData(byte[] data) {
        // Packets are dropped while paused, including 'K' packets.
        if( !resumed )
            return;
        try {
            // 'K' packets fill the VersionChecker fields step by step, while every other packet is
            // read as speed text.
            if( data[0] == 'K' ) {
                BLECoreService srv = BLEServiceConnection.getInstance().getService();
                if( srv == null )
                    return;

                // The 'T' packet must be exactly 14 bytes, 'K', 'T' and 12 payload bytes, to be
                // stored as hex. The Ksr command is sent whatever the length.
                if( data[1] == 'T' ) {
                    if( data.length == 14 )
                        VersionChecker.serverToken = HexUtils.toHex(data, 2, 12);
                    srv.writeBytes(BleParser.getKsrCommand());
                } else if( data[1] == 'S' ) {
                    // Parts 1 to 4 each carry 12 bytes after 'K', 'S' and the part number, 15
                    // bytes in all; only part 4 sends the next command.
                    if( data[2] == 1 ) {
                        if( data.length == 15 )
                            VersionChecker.sigrHead = HexUtils.toHex(data, 3, 12);
                    } else if( data[2] == 2 ) {
                        if( data.length == 15 )
                            VersionChecker.sigrTail = HexUtils.toHex(data, 3, 12);
                    } else if( data[2] == 3 ) {
                        if( data.length == 15 )
                            VersionChecker.sigsHead = HexUtils.toHex(data, 3, 12);
                    } else if( data[2] == 4 ) {
                        if( data.length == 15 )
                            VersionChecker.sigsTail = HexUtils.toHex(data, 3, 12);
                        srv.writeBytes(BleParser.getKarCommand());
                    }
                } else if( data[1] == 'A' ) {
                    // Two header bytes plus 6 bytes make 8; the state becomes 7 even when the
                    // length differs and nothing is stored.
                    if( data.length == 8 )
                        VersionChecker.macAddress = HexUtils.toHex(data, 2, 6);

                    // publish state update
                    BleController.state = 7;
                }
            } else {
                BLECoreService srv = BLEServiceConnection.getInstance().getService();
                if( srv == null )
                    return;

                // Only the first non-K packet seen while the state is 5 runs this. It moves the
                // state to 6, asks new firmware for its audio line, and starts the key exchange.
                if( BleController.state == 5 ) {
                    BleController.state = 6;
                    if( srv.bleController.isNormalModeNewVersion() ) {
                        srv.bleController.enqueueData("audio\r\n".getBytes());
                    }

                    // ask for the keys
                    srv.bleController.startKeyExchange();
                }

                // data is either "speed" or "speed,battery"
                String dataStr = StringUtils.decodeTrimmedString(data);
                String speedStr = dataStr;
                int battery = 0;
                boolean hasBattery = false;
                // For example, "12.5,80" gives speed "12.5" and battery 80, "12.5" alone leaves
                // hasBattery false, and any third part is ignored. "12.5," splits to one part, so
                // parts[1] throws and the catch drops the whole packet before the gauge updates.
                if( dataStr.contains(",") ) {
                    String[] parts = dataStr.split(",");
                    speedStr = parts[0];
                    battery = BleParser.parseInt(parts[1]);
                    hasBattery = true;
                }

                // Negative readings show as positive. The raw value is km/h and is converted only
                // for display when the selector shows 11.
                double speed = Math.abs(BleParser.parseDouble(speedStr));
                if( speedUnitView.getCurrSpeedUnit() == 11 ) {
                    double speedMiles = UnitConverter.kmToMiles(speed);
                    gaugeView.setTargetValue((float) speedMiles);
                    speedText.setText(UnitConverter.formatDouble(speedMiles));
                } else {
                    gaugeView.setTargetValue((float) speed);
                    speedText.setText(UnitConverter.formatDouble(speed));
                }

                // ignore the battery level when the speed is above 1
                if( hasBattery && BleController.getInstance().isCompatible() )
                {
                    FileLogger.error(TAG, "kmSpeed->" + speed);
                    // speed is still the unconverted km/h value here. Battery is dropped only when
                    // the controller reports moving and speed is over 1.
                    if( speed > 1 )
                        hasBattery = false;
                }

                if( hasBattery ) {
                    batteryView.setBatteryPercent(battery);
                    batteryPercentText.setText(battery + "%");
                }
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirmwareRequest(int length) {
        // Further requests are ignored until initData clears warningShown.
        if( !warningShown ) {
            Navigator.startUpgradeFirmware(HomeActivity.this);
            warningShown = true;
        }
    }

    /**
     * Returns whether the file exists in the app's private files directory.
     */
    public boolean fileExists(String filename) {
        File file = new File(getFilesDir(), filename);
        return file.exists();
    }

    /**
     * Returns contents of file.
     * @return file contents, null if not found
     */
    public byte[] readFile(String filename) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        byte[] bytes = null;
        // Returns null when the file is missing or reading fails partway.
        if (fileExists(filename)) {
            try {
                fis = openFileInput(filename);
                bos = new ByteArrayOutputStream();

                int content;
                // Copies in 128-byte chunks until read returns -1.
                byte[] temp = new byte[128];
                while( (content = fis.read(temp, 0, temp.length)) != -1 )
                    bos.write(temp, 0, content);
                bytes = bos.toByteArray();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Saves specified data to file.
     */
    public void saveFile(String filename, byte[] contents) {
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces any previous contents.
            fos = openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(contents);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void loadSettings() {
        // km/h is the default when the file is absent or unreadable. If "speedUnit" parses but
        // "pid2" is missing, the new unit is kept and devicePid keeps its old value.
        speedUnit = 0;

        byte[] bytes = readFile("settings.txt");
        if (bytes != null) {
            String jsonString = new String(bytes);
            try {
                JSONObject json = new JSONObject(jsonString);
                speedUnit = json.getInt("speedUnit");
                devicePid = json.getString("pid2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void saveSettings() {
        // The file is read first so that keys other than the two written here survive; unparsable
        // content is replaced by an empty object.
        byte[] bytes = readFile("settings.txt");
        JSONObject json = null;
        if (bytes != null) {
            String jsonString = new String(bytes);
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                json = new JSONObject();
            }
        } else {
            json = new JSONObject();
        }

        try {
            json.put("speedUnit", speedUnit);
            json.put("pid2", devicePid);
            String jsonString = json.toString();
            if (json != null) {
                try {
                    // Written as UTF-8, while loadSettings decodes with the platform default
                    // charset.
                    saveFile("settings.txt", jsonString.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        settingsDirty = false;
    }

    @Override
    public void onModeChanged(int m) {
        // Reads the selector rather than m. This listener is registered only on the learner branch
        // of setupModePager, so learnerModeView is set here.
        int newLearnerMode = learnerModeView.getCurrLearnerMode();
        if( newLearnerMode != learnerMode ) {
            learnerMode = newLearnerMode;

            // send to device
            sendModeSettings();
        }
    }

    @Override
    public void onDestroy() {
        BLECoreService srv = BLEServiceConnection.getInstance().getService();

        super.onDestroy();

        connected = false;
        // Stops callbacks to this screen before dropping the link.
        if( srv != null ) {
            srv.removeListener(this);
            srv.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves pending unit changes before leaving; onPause covers the other exits.
        if( settingsDirty )
            saveSettings();
        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        if( v == navSettingsButton )
            Navigator.startSettings(HomeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FileLogger.error(TAG, "onResume()");

        // A lost or never-made connection sends the user back to scanning whenever the screen
        // returns.
        if( !connected )
            Navigator.startBleScan(HomeActivity.this);

        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        FileLogger.error(TAG, "onStart()");
        // resumed is already true here, so data arriving between onStart and onResume is shown.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if( settingsDirty )
            saveSettings();

        FileLogger.error(TAG, "onPause()");
        resumed = false;
    }

    @Override
    public void onUpgradeProgress(int progress) {
        // Uses the same once-only guard as onFirmwareRequest, so any progress report can open the
        // upgrade screen.
        if( !warningShown ) {
            Navigator.startUpgradeFirmware(HomeActivity.this);
            warningShown = true;
        }
    }
}
