/*
 * Settings menu that routes taps on its rows to other screens, dialogs or BLE commands. initData
 * registers with the BLE service and shows rows by board capability and build type: sound for
 * new-version normal-mode boards, performance instead of device for compatible boards, and factory
 * and terminal for build type 2. Tapping the upgrade row requests the board's version. The first
 * version reply then passes the model, hardware version and config to VersionChecker with a
 * callback built on this activity. The sound switch writes the audio mode shared through
 * HomeActivity.audioMode.
 */
package com.evrotro.app.ui.settings.activity;

import android.os.Bundle;
import android.view.View;

import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.log.HexUtils;
import com.evrotro.app.modules.bluetooth.BleParser;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.firmware.VersionCallback;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.service.ServiceListener;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.ui.main.activity.HomeActivity;
import com.evrotro.app.ui.main.widgets.OnoffChangeListener;
import com.evrotro.app.ui.main.widgets.OnoffView;
import com.evrotro.app.widgets.SuperImageButton;
import com.evrotro.app.widgets.dialog.AlertDialogFragment;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener, ServiceListener, OnoffChangeListener
{
	protected final static String tag = "SW->" +
			SettingsActivity.class.getSimpleName();

	protected SuperImageButton backButton;
	protected View upgradeLayer;
	protected View lightLayer;
	protected View soundLayer;
	protected View soundDivider;
	protected View infoLayer;
	protected View deviceLayer;
	protected View performanceLayer;
	protected View factoryLayer;
	protected View terminalLayer;
	protected View factoryDivider;
	protected View terminalDivider;
	protected View aboutLayer;
	protected OnoffView onoffView;

	/**
	 * Set by tapping the upgrade row and cleared by the first version reply that follows.
	 */
	protected boolean upgradeRequested = false;

	protected BLECoreService bleService;

	@Override
	protected void initViews (Bundle bundle)
	{
		setContentView (R.layout.activity_settings);

		backButton = (SuperImageButton) findViewById (R.id.btnNavBack);
		upgradeLayer = findViewById (R.id.vgUpgradeLayer);
		lightLayer = findViewById (R.id.vgLightLayer);
		soundDivider = findViewById (R.id.vgSoundDivider);
		soundLayer = findViewById (R.id.vgSoundLayer);
		infoLayer = findViewById (R.id.vgInfoLayer);
		deviceLayer = findViewById (R.id.vgDeviceLayer);
		performanceLayer = findViewById (R.id.vgPerformanceLayer);
		factoryLayer = findViewById (R.id.vgFactoryLayer);
		terminalLayer = findViewById (R.id.vgTerminalLayer);
		factoryDivider = findViewById (R.id.vgFactoryDivider);
		terminalDivider = findViewById (R.id.vgTerminalDivider);
		aboutLayer = findViewById (R.id.vgAboutLayer);
		onoffView = (OnoffView) findViewById (R.id.suvOnoff);
		onoffView.setOnOnoffChangeListener (this);
	}

	@Override
	protected void initData (Bundle bundle)
	{
		bleService = BLEServiceConnection.getInstance().getService();
		bleService.addListener (this);
		// The sound row only shows for boards that support audio. Its switch starts from
		// HomeActivity.audioMode, where 1 means on.
		if (BleController.getInstance().isNormalModeNewVersion())
		{
			soundDivider.setVisibility (View.VISIBLE);
			soundLayer.setVisibility (View.VISIBLE);
			if (HomeActivity.audioMode == 1) onoffView.
					setStateAnimated (1);
			else onoffView.setStateAnimated (0);
		}
		if (BleController.getInstance().isCompatible())
		{
			// Compatible boards get the performance row in place of the change-device row.
			deviceLayer.setVisibility (View.GONE);
			performanceLayer.setVisibility (View.VISIBLE);
		}
		// Factory and terminal rows appear for build type 2, the same build type that the hidden
		// entries in DeviceInfoActivity and FactoryActivity refuse.
		if (VersionChecker.getBuildType() == 2)
		{
			factoryDivider.setVisibility (View.VISIBLE);
			factoryLayer.setVisibility (View.VISIBLE);
			terminalDivider.setVisibility (View.VISIBLE);
			terminalLayer.setVisibility (View.VISIBLE);
		}
	}

	@Override
	protected void initEvents (Bundle bundle)
	{
		backButton.setOnClickListener (this);
		upgradeLayer.setOnClickListener (this);
		lightLayer.setOnClickListener (this);
		soundLayer.setOnClickListener (this);
		infoLayer.setOnClickListener (this);
		deviceLayer.setOnClickListener (this);
		performanceLayer.setOnClickListener (this);
		factoryLayer.setOnClickListener (this);
		terminalLayer.setOnClickListener (this);
		aboutLayer.setOnClickListener (this);
	}

	@Override
	protected void initState (Bundle bundle)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the listener added in initData, so the service stops calling into this activity.
		bleService.removeListener (this);
	}

	@Override
	public void onConnected ()
	{
	}

	@Override
	public void onDataReceived (byte[] data)
	{
		// The packet is logged as ASCII before it is parsed.
		FileLogger.error (tag, "onReceivedCommand->: " + HexUtils.toAscii (data));
		String data_text = new String (data);
		// Only the first version reply after the upgrade row is tapped starts the check. The flag
		// is cleared first, so later replies don't start another check. Versions are read from
		// BleController, not from this packet.
		if (BleParser.isSoftwareVersion (data_text))
		{
			if (upgradeRequested)
			{
				upgradeRequested = false;
				VersionChecker.checkSoftwareVersion
				(
					BleController.getInstance().getModel(),
					BleController.getInstance().getHardwareVersion(),
					BleController.getInstance().getConfig(),
					upgradeListener
				);
			}
		}
	}

	@Override
	public void onDashboardData (byte[] data)
	{
	}

	@Override
	public void onDisconnected ()
	{
	}

	@Override
	public void onFirmwareRequest (int length) // ignored in this class
	{
	}

	@Override
	public void onRssi (int rssi) // ignored in this class
	{
	}

	protected void showChangeDeviceDialog()
	{
		// The listener is given this activity, so its confirm action can act on the screen.
		String message = getString (R.string.settings_change_device_tips);
		String okButton = getString (R.string.settings_change_device_confirm);
		// create a fragment instance and set callback
		AlertDialogFragment
		.newInstance (getSupportFragmentManager(), message, okButton)
		.setListener (new SettingsDisconnectListener (this));
	}

	protected void showUpgradeDialog (String deviceVersion, String deviceComment)
	{
		String message = getString (R.string.settings_upgrade_tips);
		// Trace: version "1.4" with comment "Fix A\\nFix B" gives "New in firmware version 1.4", a
		// blank line, "Fix A" and "Fix B" on separate lines, a blank line, then the tips text. The
		// replace turns literal backslash-n pairs into line separators. A null comment gives
		// "Found new firmware version 1.4", a blank line, then the tips.
		if (deviceComment != null)
			message = "New in firmware version " + deviceVersion + "\n\n" +
					deviceComment.replace ("\\n", System.getProperty ("line.separator")) +
					"\n\n" + message;
		else message = "Found new firmware version " + deviceVersion + "\n\n" + message;
		String okButton = getString (R.string.settings_upgrade_confirm);
		// create a fragment instance and set callback
		AlertDialogFragment
		.newInstance (getSupportFragmentManager(), message, okButton)
		.setListener (new SettingsNavigateListener (this));
	}

	/**
	 * Created once per activity instance as a field initializer and passed as the callback in
	 * onDataReceived.
	 */
	VersionCallback upgradeListener = new SettingsVersionCallback (this);

	private void sendAudioMode (int mode)
	{
		// Looks the service up again and skips the write when it is null, instead of relying on
		// the bleService field.
		BLECoreService bleService = BLEServiceConnection.getInstance().getService();
		if (bleService != null) bleService.writeText ("audio=" + String.valueOf (mode) + "\r\n");
	}

	@Override
	public void onStateChanged (int flag)
	{
		// Audio mode is only sent when it differs from the shared HomeActivity.audioMode. So a
		// switch state matching it, such as the one set in initData, sends nothing, while turning on
		// from mode 0 sends "audio=1\r\n".
		int effect = onoffView.getCurrOnoff(); // ON / OFF
		if (effect != HomeActivity.audioMode)
		{
			HomeActivity.audioMode = effect;
			sendAudioMode (effect);
		}
	}

	@Override
	public void onUpgradeProgress (int progress) // ignored in this class
	{
	}

	@Override
	public void onClick (View v)
	{
		if (v == backButton)
		{
			onBackPressed();
		}
		else if (v == upgradeLayer)
		{
			showProgress();
			// The flag is set before the request, so a reply handled after requestVersion finds it
			// set.
			upgradeRequested = true;
			bleService.requestVersion();
		}
		else if ((v == lightLayer) || (v == soundLayer))
		{
			;
		}
		else if (v == infoLayer) Navigator.startDeviceInfo (this);
		else if (v == deviceLayer) showChangeDeviceDialog();
		else if (v == performanceLayer)
		{
			// Tuning opens only when the service is bound and the board reports itself compatible.
			if
			(
				(BLEServiceConnection.getInstance().getService() != null) &&
				(BleController.getInstance().isCompatible() == true)
			)
				Navigator.startTuning (this);
		}
		else if (v == factoryLayer)
		{
			// Factory and terminal screens open only when the controller reports ready.
			if (BleController.getInstance().isReady()) Navigator.startFactory (this);
		}
		else if (v == terminalLayer)
		{
			if (BleController.getInstance().isReady()) Navigator.startTerminal (this);
		}
		else if (v == aboutLayer) Navigator.startAbout (this);
	}
}
