/*
 * Writes timestamped lines to a text file on external storage. start opens one PrintStream into a
 * new file named after the current time and only then sets enabled. The folder is the HX or SW
 * terminal folder, chosen by VersionChecker.isHxApp. Until start succeeds, writeLine, debug and
 * error put nothing in the file. Before each new file is made, createLogFile deletes the file
 * whose name parses to the earliest date once the folder holds more than five files, and error
 * also sends each message to Logcat.
 */
package com.evrotro.app.log;

import android.util.Log;

import com.evrotro.app.modules.firmware.VersionChecker;
import com.evrotro.app.storage.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地log文件
 *
 */
public class FileLogger {

    // Log相关
    private static PrintStream logStream = null;
    // 数据的 log是否可用
    public static boolean enabled = false;

    /**
     * 解析 文件的时间
     * 文件名: 2016-09-10 11_26_40.txt
     * 获取出 2016-09-10 11:26:40
     */
    private static Date parseFileDate(String fileName) {
        // The space and ".txt" are quoted literals, so only names in exactly the form
        // createLogFile produces will parse.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH_mm_ss'.txt'");

        Date date;
        try {
            // A name that fails to parse counts as the current time, so it ranks newer than any
            // file with an earlier parsed date.
            date = formatter.parse(fileName);
        } catch (ParseException e) {
            // 显示 当前时间
            date = new Date();
        }

        return date;
    }

    /**
     * 开始log记录
     */
    public static void start() {
        // openLogStream leaves logStream null when the file cannot be opened, so enabled stays
        // false and file logging stays off.
        openLogStream();
        if (logStream != null) {
            enabled = true;
        }
    }

    /**
     * 把日志-数据 写入文件
     */
    public static void writeLine(String tag, String line) {
        // Both checks are needed because enabled is public and can be set true while no stream
        // exists.
        if (! enabled || logStream == null) {
            return;
        }

        // A single S prints milliseconds without padding, so 7 ms shows as ".7" and 70 ms as
        // ".70".
        String dateString = DateFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.S");
        logStream.println(dateString + " " + tag + ": " + line);
    }

    /**
     * 创建log文件 和文件夹
     */
    private static File createLogFile(String logDir) {
        // 创建文件夹
        File dir = new File(logDir);
        // mkdirs also creates missing parent folders such as the EvroTro or HXWheel level.
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            // 获取 文件夹下的文件列表
            File currentLogDir = new File(logDir);
            File[] files = currentLogDir.listFiles();
            // Only one file is removed per call, so a folder with eight files keeps seven plus the
            // new one.
            if (files.length > 5) {
                // 删除离现在最久的时间
                Date oldest = parseFileDate(files[0].getName());
                int oldestIndex = 0;
                for (int i = 1; i < files.length; i++) {
                    Date date = parseFileDate(files[i].getName());
                    // Only a strictly earlier date replaces the current pick, so among equal dates
                    // the first listed file is the one deleted.
                    if (oldest.after(date)) {
                        oldest = date;
                        oldestIndex = i;
                    }
                }

                // 删除时间最久的一个文件
                new File(logDir, files[oldestIndex].getName()).delete();
            }
        }

        // 创建 文件 2016-09-10 11_26_40.txt
        String dateString = DateFormatter.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ".txt";
        // Colons become underscores so that the name matches the pattern parseFileDate expects.
        dateString = dateString.replace(":", "_");
        File logFile = new File(logDir, dateString);
        return logFile;
    }

    /**
     * 文件流 打印日志
     */
    private static void openLogStream() {
        // A second start reuses the open stream instead of creating another file.
        if (logStream != null) {
            return;
        }

        // log文件位置
        String currentLogDir = StoragePaths.evroTroTerminalDir;

        //判断当前为SW还是HX版本
        if(VersionChecker.isHxApp() == VersionChecker.IS_HX_APP){
            currentLogDir = StoragePaths.hxWheelTerminalDir;
        }

        try {
            // A PrintStream on a File creates that file or truncates it.
            logStream = new PrintStream(createLogFile(currentLogDir));
        } catch (FileNotFoundException e) {
            // The stream stays null here, so start does not enable logging.
            e.printStackTrace();
        }
    }

    /**
     * 写入调试字符 到 文件
     */
    public static void debug(String tag, String line) {
        // writeLine repeats this check, so the guard only skips a call.
        if (enabled) {
            writeLine(tag, line);
        }
    }

    /**
     * 打印错误日志
     */
    public static void error(String tag, String message) {
        // This goes to Logcat even when file logging is off.
        Log.e(tag, message);

        if (enabled) {
            writeLine(tag, message);
        }
    }
}
