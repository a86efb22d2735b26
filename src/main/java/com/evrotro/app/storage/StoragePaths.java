/*
 * Holds fixed file locations: a terminal log folder on external storage for each app flavor, plus
 * the firmware and version files in the app's private files folder.
 */
package com.evrotro.app.storage;

import android.os.Environment;

import com.evrotro.app.core.AppHolder;

import java.io.File;

/**
 * 存储路径
 *
 */
public class StoragePaths {
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String evroTroTerminalDir = externalStorageDir + File.separator + "EvroTro" + File.separator + "Terminal";
    public static final String hxWheelTerminalDir = externalStorageDir + File.separator + "HXWheel" + File.separator + "Terminal";
    /**
     * Static initializers run on first use of any field, so AppHolder must already hold a context,
     * as BaseApplication.onCreate arranges.
     */
    public static final String firmwareFile = AppHolder.getInstance().getContext().getFilesDir() + File.separator + "swrf.dfu";
    public static final String firmwareInfoFile = AppHolder.getInstance().getContext().getFilesDir() + File.separator + "swrs.txt";
}
