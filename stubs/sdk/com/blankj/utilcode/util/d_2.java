// Stand-in for AndroidUtilCode's AppUtils, on the platform's own APIs: facts of this app,
// relaunch and exit.
package com.blankj.utilcode.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

public final class d_2 {

    /** Relaunches the app from its launcher activity; kills this process when asked. */
    public static void m(boolean isKillProcess) {
        Intent intent = s_2.a().getPackageManager().getLaunchIntentForPackage(f());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            s_2.a().startActivity(intent);
        }
        if (isKillProcess) {
            a();
        }
    }

    /** Exits the app. */
    public static void a() {
        Process.killProcess(Process.myPid());
    }

    /** Whether the app is debuggable. */
    public static boolean k() {
        return (s_2.a().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Icon resource id. */
    public static int b() {
        return s_2.a().getApplicationInfo().icon;
    }

    /** Label. */
    public static String d() {
        return s_2.a().getApplicationInfo().loadLabel(s_2.a().getPackageManager()).toString();
    }

    /** Version code, -1 when unknown. */
    public static int g() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /** Version name, "" when unknown. */
    public static String i() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    /** Package name. */
    public static String f() {
        return s_2.a().getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            return s_2.a().getPackageManager().getPackageInfo(f(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
