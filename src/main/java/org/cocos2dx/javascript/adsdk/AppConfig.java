package org.cocos2dx.javascript.adsdk;

import android.app.Application;
import android.os.Environment;

import com.blankj.utilcode.util.d_2;
import com.blankj.utilcode.util.e_2;
import com.blankj.utilcode.util.s_2;

import java.io.File;

public final class AppConfig {

    /**
     * 应用重启
     */
    public static void appRestart() {
        d_2.m(true);
    }

    public static void appKill() {
        d_2.a();
    }


    public static String getAndroidId(){
        return e_2.a();
    }

    public static String getUniqueDeviceId(){
        return e_2.c();
    }


    /**
     * 渠道
     */
    public static String getQuDao() {
        return "release";
    }

    public static int getQuDaoInt() {
        return 1;
    }

    /**
     * 获取 Application
     */
    public static Application getApp() {
        return s_2.a();
    }

    public static boolean isLogEnable(){
        return d_2.k();
    }

    public static boolean isDebug(){
        return d_2.k();
    }

    public static String getDownloadPath(String apkName) {
        return getDownloadFile(apkName).getAbsolutePath();
    }

    public static File getDownloadFile(String apkName) {
        return new File(getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName + ".apk");
    }

    /**
     * 获取 app 图标 id
     */
    public static int getAppIconId() {
        return d_2.b();
    }

    /**
     * 获取 app 名字
     */
    public static String getAppName() {
        return d_2.d();
    }

    /**
     * 获取 app 版本号
     */
    public static int getVersionCode() {
        return d_2.g();
    }

    /**
     * 获取 app 版本名称
     */
    public static String getVersionName() {
        return d_2.i();
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        return d_2.f();
    }
}
