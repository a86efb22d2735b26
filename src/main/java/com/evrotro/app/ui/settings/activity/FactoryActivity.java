/*
 * Factory screen for the connected board. It shows live sensor and power readings and, behind an
 * unlock dialog, sends level, calibration and config-page commands as text over BLE. initData
 * registers this activity as a listener on the BLE service, and onDashboardData turns each
 * comma-separated dashboard packet into the angle, roll, voltage, power and speed labels.
 * Confirming the unlock dialog puts the service in raw mode, swaps the reading rows for the
 * calibration, level and config rows, and sends "factory" then "sensors". onDestroy turns raw mode
 * off and removes the listener.
 */
package com.evrotro.app.ui.settings.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.wheel.R;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.bluetooth.BleParser;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.service.BLECoreService;
import com.evrotro.app.service.BLEServiceConnection;
import com.evrotro.app.service.ServiceListener;
import com.evrotro.app.ui.Navigator;
import com.evrotro.app.ui.base.BaseActivity;
import com.evrotro.app.ui.main.adapter.ConfigPagerAdapter;
import com.evrotro.app.ui.main.widgets.LockChangeListener;
import com.evrotro.app.ui.main.widgets.LockView;
import com.evrotro.app.ui.main.widgets.NeedleView;
import com.evrotro.app.widgets.DigitalTextView;
import com.evrotro.app.widgets.SuperImageButton;
import com.viewpagerindicator.CirclePageIndicator;

public class FactoryActivity extends BaseActivity implements
	ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener,
	ServiceListener, LockChangeListener
{
	protected final static String tag = "SW->" +
			FactoryActivity.class.getSimpleName();

	protected SuperImageButton backButton;
	protected LockView factoryLock;
	protected LockView calibrationLock;
	protected LockView levelLock;
	protected DigitalTextView angleText;
	protected DigitalTextView rollText;
	protected NeedleView needleView;
	protected DigitalTextView speedText;
	protected TextView batteryText;
	protected TextView powerText;
	protected TextView bleVersionText;
	/**
	 * Static, so it is shared by every instance in the process: only the first factory screen
	 * opened presets the needle to 5.
	 */
	protected static Boolean needleFirstRun = true;

	protected BLECoreService bleService;
	protected BleController bleController;
	/**
	 * Set true in onStart and onResume and false in onPause; onDisconnected uses it to open the
	 * scan screen only while this screen is in front.
	 */
	protected boolean resumed = false;

	protected AlertDialog unlockDialog;
	protected ImageView devImage;

	protected LinearLayout calibrationLayout;
	protected LinearLayout levelLayout;
	protected LinearLayout speedLayout;
	protected LinearLayout powerLayout;
	protected FrameLayout configLayout;
	protected LinearLayout voltageLayout;

	protected Button cancelButton;
	protected Button confirmButton;

	protected ViewPager configPager;
	protected ConfigPagerAdapter configPagerAdapter;
	protected CirclePageIndicator pageIndicator;

	@Override
	protected void initViews (Bundle bundle)
	{
		setContentView (R.layout.activity_factory);

		backButton = (SuperImageButton) findViewById (R.id.btnBackFactory);
		angleText = (DigitalTextView) findViewById (R.id.dtvFactoryAngle);
		rollText = (DigitalTextView) findViewById (R.id.dtvFactoryAngleRoll);
		factoryLock = (LockView) findViewById (R.id.suvFactoryLock);
		calibrationLock = (LockView) findViewById (R.id.suvFactoryCalibration);
		levelLock = (LockView) findViewById (R.id.suvFactoryLevel);
		// These labels take effect through the refreshLabel calls in initState.
		calibrationLock.lockedLabel = "Start";
		calibrationLock.unlockedLabel = "Ready";
		levelLock.lockedLabel = "Start";
		levelLock.unlockedLabel = "Ready";
		devImage = (ImageView) findViewById (R.id.ivOpenDev);
		needleView = (NeedleView) findViewById (R.id.mNeedleView);
		batteryText = (TextView) findViewById (R.id.tvFactoryBatteryPercent);
		speedText = (DigitalTextView) findViewById (R.id.dtvFactoryMaxSpeed);
		powerText = (TextView) findViewById (R.id.tvFactoryPower);
		bleVersionText = (TextView) findViewById (R.id.tvBLEVersion);

		levelLayout = (LinearLayout) findViewById (R.id.loFactoryLevel);
		calibrationLayout = (LinearLayout) findViewById (R.id.loFactoryCalibration);
		speedLayout = (LinearLayout) findViewById (R.id.loFactorySpeed);
		powerLayout = (LinearLayout) findViewById (R.id.loFactoryPower);
		configLayout = (FrameLayout) findViewById (R.id.loFactoryConfig);
		voltageLayout = (LinearLayout) findViewById (R.id.loFactoryVoltage);

		configPager = (ViewPager) findViewById (R.id.vpEvroTroConfig);
		pageIndicator = (CirclePageIndicator) findViewById (R.id.cpSwConfigIndicator);
	}

	@Override
	protected void initData (Bundle bundle)
	{
		// The service is dereferenced at once, so it must already be bound when this screen opens.
		// The listener added here is removed in onDestroy.
		bleService = BLEServiceConnection.getInstance().getService();
		bleService.addListener (this);
		bleController = BleController.getInstance();
		configPagerAdapter = new ConfigPagerAdapter (this);
		configPager.setAdapter (configPagerAdapter);
		pageIndicator.setViewPager (configPager);
	}

	@Override
	protected void initEvents (Bundle bundle)
	{
		backButton.setOnClickListener (this);
		factoryLock.setOnLockChangeListener (this);
		levelLock.setOnLockChangeListener (this);
		calibrationLock.setOnLockChangeListener (this);
		devImage.setOnLongClickListener (this);
		configPager.addOnPageChangeListener (this);
	}

	@Override
	protected void initState (Bundle bundle)
	{
		// The placeholders match the widths onDashboardData pads to: six characters for the two
		// angles and four for speed.
		angleText.setText ("   0.0");
		rollText.setText ("   0.0");
		speedText.setText (" 0.0");
		batteryText.setText ("0V");
		powerText.setText (" 0W  0A");
		bleVersionText.setText ("V" + BleController.getInstance().getBleVersion());
		if (needleFirstRun)
		{
			needleFirstRun = false;
			// onDashboardData copies the pitch into the needle only while needleView.angle is 0,
			// so after this preset of 5 the dashboard data does not move the needle.
			needleView.setAngle (5);
		}
		// Sends "sensors" each time state is initialised, after the labels are reset.
		bleController.sendText ("sensors\n");
		levelLock.refreshLabel();
		calibrationLock.refreshLabel();
	}

	protected void showUnlockDialog()
	{
		// The dialog is rebuilt on every call. Its buttons are stored in fields so onClick can
		// recognise them by identity, and each new dialog replaces the previous ones.
		View v = LayoutInflater.from (this).inflate (R.layout.dialog_unlock, null);
		cancelButton = (Button)v.findViewById (R.id.btnCancel);
		confirmButton = (Button)v.findViewById (R.id.btnConfirm);
		cancelButton.setOnClickListener (this);
		confirmButton.setOnClickListener (this);
		AlertDialog.Builder builder = new AlertDialog.Builder (this);
		builder.setView (v);
		builder.setCancelable (true);
		unlockDialog = builder.create();
		unlockDialog.show();
	}

	@Override
	public void onClick (View v)
	{
		if (v == backButton) onBackPressed();
		else if (v == cancelButton)
		{
			unlockDialog.dismiss();
		}
		else if (v == confirmButton)
		{
			unlockDialog.dismiss();
			// Puts the factory lock into state 0, the same state onLockChanged treats as the
			// trigger for its actions.
			factoryLock.setCurrLock (0);
			voltageLayout.setVisibility (View.GONE);
			speedLayout.setVisibility (View.GONE);
			powerLayout.setVisibility (View.GONE);
			configLayout.setVisibility (View.VISIBLE);
			levelLayout.setVisibility (View.VISIBLE);
			calibrationLayout.setVisibility (View.VISIBLE);
			// Raw mode is switched on before the commands are sent and stays on until onDestroy
			// switches it off.
			bleService.setRawMode (true);
			bleController.sendText ("factory\n");
			bleController.sendText ("sensors\n");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		bleService.setRawMode (false);
		bleService.removeListener (this);
	}

	@Override
	public void onPause ()
	{
		super.onPause ();
		resumed = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
	}

	@Override
	public void onStart ()
	{
		super.onStart ();
		resumed = true;
	}

	@Override
	public void onConnected ()
	{
	}

	@Override
	public void onDataReceived (byte[] data)
	{
		// Bytes are decoded with the platform default charset.
		String text = new String (data);
		FileLogger.error (tag, "onReceivedCommand:" + text);
	}

	@Override
	public void onDashboardData (byte[] data)
	{
		String text = new String (data);
		FileLogger.error (tag, "onReceivedDashboard:" + text);
		if (text.contains (","))
		{
			// Trace: "12.5,x,300,4.2,36.1,1.5,-0.3" sets speed "12.5", "300W   4.2A", "36.1V",
			// pitch "   1.5" and roll "  -0.3". Field 1 is never read.
			String[] parts = text.split (",");
			String padded;
			// Each field is guarded by the array length, so a short packet updates only the fields
			// it contains.
			if (parts.length > 6)
			{
				padded = parts[6];
				while (padded.length() < 6) padded = " " + padded;
				rollText.setText (padded);
			}
			if (parts.length > 5)
			{
				// The needle takes the pitch value only while its angle is exactly 0.
				if (0 == needleView.angle)
				{
					needleView.setAngle (BleParser.parseFloat (parts[5]));
				}
				padded = parts[5];
				while (padded.length() < 6) padded = " " + padded;
				angleText.setText (padded);
			}
			if (parts.length > 4)
			{
				String volts = parts[4];
				if (volts.length() == 0) volts = "0";
				batteryText.setText (volts + "V");
			}
			// With four or more fields, both watts and amps are shown. With exactly three, only
			// watts are shown. Empty fields fall back to "0" or "0.0".
			if (parts.length > 3)
			{
				String watts = parts[2];
				if (watts.length() == 0) watts = "0";
				String amps = parts[3];
				if (amps.length() == 0) amps = "0.0";
				powerText.setText (watts + "W   " + amps + "A");
			}
			else if (parts.length > 2)
			{
				String watts = parts[2];
				if (watts.length() == 0) watts = "0";
				powerText.setText (watts + "W");
			}
			// This guard matters because split drops trailing empty strings, so a packet such as
			// ",,," yields an empty array.
			if (parts.length > 0)
			{
				String speed = parts[0];
				if (speed.length() == 0) speed = "0.0";
				while (speed.length() < 4) speed = " " + speed;
				speedText.setText (speed);
			}
		}
	}

	@Override
	public void onDisconnected ()
	{
		showToast (R.string.bel_device_connect_failed);
		// The disconnect toast always shows, but the scan screen opens only while resumed is true.
		if (resumed) Navigator.startBleScan (this);
	}

	@Override
	public void onFirmwareRequest (int length) // ignored in this class
	{
	}

	@Override
	public void onRssi (int rssi) // ignored in this class
	{
	}

	@Override
	public void onLockChanged (LockView lockView, int lockState)
	{
		if (lockView == factoryLock)
		{
			// Lock state 0 is the trigger for all three locks: the factory lock opens the unlock
			// dialog, and the other two send their commands.
			if (lockState == 0) showUnlockDialog();
		}

		if (lockView == levelLock)
		{
			// Level and calibration commands end with "\r\n", while "factory" and "sensors" end
			// with "\n".
			if (lockState == 0) bleController.sendText ("level\r\n");
		}

		if (lockView == calibrationLock)
		{
			if (lockState == 0)
			{
				bleController.sendText ("calibration\r\n");
				showToast ("Wait 10 seconds and power cycle device!");
			}
		}
	}

	@Override
	public boolean onLongClick (View v)
	{
		// A long press on the dev image opens the terminal, unless the build type is 2 or the
		// controller is not ready.
		if (v == devImage)
		{
			if
			(
				VersionChecker.getBuildType() != 2 &&
				BleController.getInstance().isReady()
			)
				Navigator.startTerminal (this);
		}
		return false;
	}

	// Config stuff

	@Override
	public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged (int state)
	{
	}

	@Override
	public void onPageSelected (int position)
	{
		// Page positions start at 0 and config numbers start at 1, so selecting page 0 sends
		// "config=1\r\n".
		bleController.sendText ("config=" + (position + 1) + "\r\n");
	}

	@Override
	public void onUpgradeProgress (int progress) // ignored in this class
	{
	}
}
