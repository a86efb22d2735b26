/*
 * Shows the connected board's name, hardware version, config and software version, all read from
 * the BleController singleton. The displayed name is chosen from the board's mode (normal,
 * bootloader or neither), the app variant and the locale. The name label is also a hidden entry to
 * the factory screen: a double tap within one second or a long press opens it when the controller
 * reports ready. The double-tap path is additionally refused for build type 2.
 */
package com.evrotro.app.ui.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hx.wheel.R;
import com.evrotro.app.log.SystemUtils;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.widgets.SuperImageButton;

public class DeviceInfoActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener
{
	protected SuperImageButton backButton;
	protected TextView nameText;
	protected TextView hardwareText;
	protected TextView configText;
	protected TextView versionText;

	/**
	 * Time in milliseconds of the first tap of a pending double tap, or 0 when none is pending.
	 */
	private long lastTapTime;

	@Override
	protected void initViews (Bundle bundle)
	{
		setContentView (R.layout.activity_device_info);

		backButton = (SuperImageButton) findViewById (R.id.btnNavBack);
		nameText = (TextView) findViewById (R.id.tvDeviceName);
		hardwareText = (TextView) findViewById (R.id.tvDeviceHardware);
		configText = (TextView) findViewById (R.id.tvDeviceConfig);
		versionText = (TextView) findViewById (R.id.tvDeviceVersion);
	}

	@Override
	protected void initData (Bundle bundle)
	{
		lastTapTime = 0;
	}

	@Override
	protected void initEvents (Bundle bundle)
	{
		backButton.setOnClickListener (this);
		nameText.setOnLongClickListener (this);
		nameText.setOnClickListener (this);
	}

	@Override
	protected void initState (Bundle bundle)
	{
		if (BleController.getInstance().isNormalMode())
		{
			// Normal mode picks the name by variant, then by locale. Bootloader mode picks by
			// variant alone. Any other mode shows "?".
			if (VersionChecker.isHxApp() == VersionChecker.IS_HX_APP) nameText.setText ("Kestra Urban");
			else if (SystemUtils.isJapaneseLocale()) nameText.setText ("Rollboard ZERO");
			else nameText.setText ("Rollboard Su");
		}
		else if (BleController.getInstance().isBootloader())
		{
			if (VersionChecker.isHxApp() == VersionChecker.IS_HX_APP) nameText.setText ("Kestra Surf");
			else nameText.setText ("Rollboard R1");
		}
		else nameText.setText ("?");
		// Versions get a "V" prefix (hardware version 3 shows "V3"), while the config value gets a
		// leading space.
		hardwareText.setText ("V" + BleController.getInstance().getHardwareVersion());
		configText.setText (" " + BleController.getInstance().getConfig());
		versionText.setText ("V" + BleController.getInstance().getSoftwareVersion());
	}

	@Override
	public void onClick (View v)
	{
		if (v == backButton) onBackPressed();

		// a double tap on the device name opens the factory screen
		if (v == nameText)
		{
			// Trace: a first tap at 5000 ms stores 5000; a second tap at 5600 ms gives 600 < 1000,
			// so this counts as a double tap. The reset to 0 makes a third tap start a new pair
			// instead of counting again.
			if ((System.currentTimeMillis() - lastTapTime) < 1000L)
			{
				lastTapTime = 0L;
				// Build type 2 is excluded only on the double-tap path; onLongClick checks
				// readiness alone.
				if
				(
					VersionChecker.getBuildType() != 2 &&
					BleController.getInstance().isReady()
				)
					Navigator.startFactory (this);
			}
			else lastTapTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onLongClick (View v)
	{
		if (v == nameText)
		{
			if (BleController.getInstance().isReady()) Navigator.startFactory (this);
		}
		// Returning false leaves the long press unconsumed, so Android also delivers a click when
		// the finger lifts, and onClick records that as a tap.
		return false;
	}
}
