/*
 * Static helpers that each start one screen with an explicit Intent built from the given Context.
 * Only the scan screen replaces the task; home can carry device name and address extras; the
 * firmware upgrade screen opens only when a static state on that activity allows it. The remaining
 * starters add no FLAG_ACTIVITY_NEW_TASK, so they expect an Activity Context.
 */
package com.evrotro.app.ui;

import android.content.Context;
import android.content.Intent;

import com.evrotro.app.ui.main.activity.BLEScanActivity;
import com.evrotro.app.ui.main.activity.HomeActivity;
import com.evrotro.app.ui.settings.activity.AboutActivity;
import com.evrotro.app.ui.settings.activity.DeviceInfoActivity;
import com.evrotro.app.ui.settings.activity.FactoryActivity;
import com.evrotro.app.ui.settings.activity.SettingsActivity;
import com.evrotro.app.ui.settings.activity.TerminalActivity;
import com.evrotro.app.ui.settings.activity.TuningActivity;
import com.evrotro.app.ui.settings.activity.UpgradeFirmwareActivity;

public class Navigator {
    public static void startBleScan(Context context){
        Intent intent = new Intent(context, BLEScanActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. Combined, they remove the existing
        // back stack so the scan screen becomes the only activity, and they also let a
        // non-Activity Context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startHome(Context context, String deviceName, String addr){
        Intent intent = new Intent(context, HomeActivity.class);
        // HomeActivity must read these extras with exactly these key strings.
        intent.putExtra("EXTRA_DEVICE_NAME", deviceName);
        intent.putExtra("EXTRA_DEVICE_ADDRESS", addr);
        context.startActivity(intent);
    }

    /**
     * No extras are set, so reading the device name or address keys in HomeActivity yields null.
     */
    public static void startHomeWithoutDevice(Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void startSettings(Context context){
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startAbout(Context context){
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    public static void startDeviceInfo(Context context){
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        context.startActivity(intent);
    }

    public static void startTerminal(Context context){
        Intent intent = new Intent(context, TerminalActivity.class);
        context.startActivity(intent);
    }

    public static void startFactory(Context context){
        Intent intent = new Intent(context, FactoryActivity.class);
        context.startActivity(intent);
    }

    public static void startUpgradeFirmware(Context context){
        // A value of zero or below opens the screen. Any positive value makes the call do nothing,
        // with no feedback to the caller.
        if (UpgradeFirmwareActivity.upgradeState <= 0) {
            Intent intent = new Intent(context, UpgradeFirmwareActivity.class);
            context.startActivity(intent);
        }
    }

    public static void startTuning(Context context){
        Intent intent = new Intent(context, TuningActivity.class);
        context.startActivity(intent);
    }
}
