package com.evrotro.app.log;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期 格式化 工具
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatter {

    /**
     * 特定格式 日期数据
     */
    public static String formatDate(long millis, String pattern) {
        return formatDate(millis, pattern, Locale.getDefault());
    }

    /**
     * 特定 格式 和区域  日期数据
     * @param millis 时间戳
     * @param pattern "yyyy-MM-dd HH:mm:ss"
     * @param l Locale.getDefault()
     */
    public static String formatDate(long millis, String pattern, Locale l) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, l);

        Date date = new Date(millis);
        return formatter.format(date);
    }
}
