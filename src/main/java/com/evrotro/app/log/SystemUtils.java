/*
 * Reads app and device details from Android: the installed version name, the system locale and the
 * screen width. isJapaneseLocale logs the language through FileLogger.error before checking it.
 */
package com.evrotro.app.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 获取系统信息的工具类
 *
 */
public class SystemUtils {

    // 方便打印log的标志
    protected static final String TAG = "SW->" + SystemUtils.class.getSimpleName();

    /**
     * 获取应用版本名
     */
    public static String getAppVersionName(Context context) {
        // This initial value is returned unchanged when the package lookup fails.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            // Flags of 0 request only the basic package info.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 系统当前的语言环境
     */
    public static Locale getSystemLocale() {
        // This uses the system-wide resources, so it reflects the device setting rather than any
        // app-level configuration.
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * 屏幕的 宽度
     */
    public static int getScreenWidth(Context context) {
        // The width is in raw pixels, not density-independent units.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否是 日语环境
     */
    public static boolean isJapaneseLocale() {
        Locale locale = getSystemLocale();

        // The language goes to Logcat on every call, and to the log file when FileLogger is
        // enabled.
        FileLogger.error(TAG, "locale=" + locale.getLanguage());
        // 日本是ja jp
        return locale.getLanguage().equals("ja");
    }
}
