/*
 * Static helpers over the Android application and the AndroidUtilCode library. They cover restart
 * and exit, device identifiers, a fixed channel name and number, debug flags, app metadata, and an
 * APK path under the app's external Downloads folder. Every method delegates directly and keeps no
 * state of its own.
 */
package org.cocos2dx.javascript.adsdk;

import android.app.Application;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public final class AppConfig {

    /**
     * 应用重启
     */
    public static void appRestart() {
        // Passing true makes AndroidUtilCode kill the current process as part of the relaunch, so
        // nothing after this call should be relied on.
        AppUtils.relaunchApp(true);
    }

    public static void appKill() {
        AppUtils.exitApp();
    }


    public static String getAndroidId(){
        return DeviceUtils.getAndroidID();
    }

    public static String getUniqueDeviceId(){
        return DeviceUtils.getUniqueDeviceId();
    }


    /**
     * 渠道
     */
    public static String getQuDao() {
        // The channel string is hard-coded, and getQuDaoInt returns its own separate constant.
        return "release";
    }

    public static int getQuDaoInt() {
        return 1;
    }

    /**
     * 获取 Application
     */
    public static Application getApp() {
        return Utils.getApp();
    }

    /**
     * Both this and isDebug follow the app's debuggable flag, so logging cannot be switched apart
     * from debug mode.
     */
    public static boolean isLogEnable(){
        return AppUtils.isAppDebug();
    }

    public static boolean isDebug(){
        return AppUtils.isAppDebug();
    }

    public static String getDownloadPath(String apkName) {
        return getDownloadFile(apkName).getAbsolutePath();
    }

    public static File getDownloadFile(String apkName) {
        // The name gets ".apk" appended, so pass it without an extension: "game" gives
        // .../Download/game.apk.
        return new File(getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName + ".apk");
    }

    /**
     * 获取 app 图标 id
     */
    public static int getAppIconId() {
        return AppUtils.getAppIconId();
    }

    /**
     * 获取 app 名字
     */
    public static String getAppName() {
        return AppUtils.getAppName();
    }

    /**
     * 获取 app 版本号
     */
    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    /**
     * 获取 app 版本名称
     */
    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        return AppUtils.getAppPackageName();
    }
}
