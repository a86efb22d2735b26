/*
 * Finds the software version file for a device and gives checks for the app flavor and build type.
 * checkSoftwareVersion starts a VersionLoadTask, which calls getSoftwareVersionFile off the main
 * thread. On test builds that method first tries a query URL built from the public static identity
 * and signature fields and the BLE versions. It then falls back to a plain text file named after
 * the ids, and both paths save to StoragePaths.firmwareInfoFile. isHxApp and getBuildType get
 * their results from a fixed name string.
 */
package com.evrotro.app.modules.firmware;

import com.evrotro.app.core.ExecutorProvider;
import com.evrotro.app.log.FileLogger;
import com.evrotro.app.modules.bluetooth.BleController;
import com.evrotro.app.modules.update.download.FileDownloader;
import com.evrotro.app.storage.StoragePaths;

import java.io.File;

/**
 * 版本检查
 *
 */
/**
 * 读取文件 软件版本号
 */
public class VersionChecker {

    protected static final String TAG = "SW->" + VersionChecker.class.getSimpleName();

    /**
     * Other code must set these before a test-build query; buildVersionUrl appends them as they
     * are, so an unset field appears as the text null.
     */
    public static String serialNumber = null;
    public static String serverToken = null;
    public static String macAddress = null;
    public static String sigrHead = null;
    public static String sigrTail = null;
    public static String sigsHead = null;
    public static String sigsTail = null;


    /**
     * This is compared with isHxApp's result; 0 means the SW flavor.
     */
    public static final int IS_HX_APP = 0x1;

    // 判断当前app是否是HX或者SW 默认是SW
    public static int isHxApp(){
        String mBleName = "com.hx.wheel";
        // "com.hx.wheel" starts with "com.hx", so this returns 1.
        if(mBleName.substring(0, 6).equals("com.hx")){
            return 1;
        }
        return 0;
    }

    /**
     * 从网络获取 软件版本号
     */
    public static File getSoftwareVersionFile(int modelId, int hardwareId, int firmwareId) {
        File file;
        // Only test builds try the query API; a beta build (1) goes straight to the file path.
        if (getBuildType() == TEST_BUILD) {
            // 测试版 使用 特殊api
            String url = buildVersionUrl(modelId, hardwareId, firmwareId, getBuildType() == TEST_BUILD);
            // 日志中不记录令牌和签名
            FileLogger.error(TAG, "doSoftwareVersion x:" + url.substring(0, url.indexOf("&Stoken=")));
            // The log line above cuts the URL at &Stoken= so the token and signatures stay out of
            // the logs; this download targets the same file that the fallback uses.
            file = FileDownloader.getInstance().download(url, StoragePaths.firmwareInfoFile);
            if (file != null) {
                // 使用 API 成功
                return file;
            }
        }

        // 从固件版本文件中读取
        String url = "";
        if(VersionChecker.isHxApp() == VersionChecker.IS_HX_APP){
            url = "http://www.firmware-host.example/" + "hx";
        }else{
            url = "http://www.firmware-host.example/" + "sw";
        }
        if (VersionChecker.getBuildType() == VersionChecker.TEST_BUILD) {
            url += "t";
        } else {
            url += "r";
        }
        // For example, an SW release build with ids 3, 1 and 7 fetches swr3_1_7.txt.
        url += modelId + "_" + hardwareId + "_" + firmwareId + ".txt";

        FileLogger.error(TAG, "doSoftwareVersion:" + url);
        file = FileDownloader.getInstance().download(url, StoragePaths.firmwareInfoFile);

        return file;
    }

    /**
     * 创建链接
     */
    private static String buildVersionUrl(int modelId, int hardwareId, int firmwareId, Boolean test) {
        String url;
        url = "http://www.firmware-host.example/software_upgrade.php" + "?model=" + modelId;
        url += "&hardware=" + hardwareId;
        url += "&config=" + firmwareId;
        url += "&serial=" + serialNumber;
        // The firmware parameter is left out when the device reports a version of 0 or less.
        if (BleController.getInstance().getSoftwareVersion() > 0) {
            url += "&firmware=" + BleController.getInstance().getSoftwareVersion();
        }
        url += "&ble=" + BleController.getInstance().getBleVersion();
        // The only caller passes this from inside the test-build branch, so it is true there.
        if (test) {
            url += "&type=test";
        }
        url += "&MAC=" + macAddress;
        url += "&Stoken=" + serverToken;
        // Each signature is sent as its head and tail joined with no separator.
        url += "&Sigr=" + sigrHead + sigrTail;
        url += "&Sigs=" + sigsHead + sigsTail;
        return url;
    }

    /**
     * This returns at once; the result arrives through the callback on the main thread.
     */
    public static void checkSoftwareVersion(int modelId, int hardwareId, int firmwareId, VersionCallback callback) {
        new VersionLoadTask(modelId, hardwareId, firmwareId, callback).executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
    }

    /**
     * getBuildType can also return 1 for beta, which has no constant here and takes the release
     * path wherever TEST_BUILD is checked.
     */
    public static final int RELEASE_BUILD = 0;
    public static final int TEST_BUILD = 2;



    /**
     * 获取 正式版本 0 / 测试版本 2
     * @return: bldtype
     */
    public static int getBuildType() {
        String mBleName = "com.hx.wheel";
        // This takes the text after the last dot; for com.hx.wheel that is wheel, so the result is
        // RELEASE_BUILD.
        String bldIdentity = mBleName.substring(mBleName.lastIndexOf(".") + 1, mBleName.length());
        if(bldIdentity.equals("test")){
            return 2;
        }else if(bldIdentity.equals("beta")){
            return 1;
        }

        return RELEASE_BUILD;
    }
}
