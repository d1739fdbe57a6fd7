// Stand-in for AndroidUtilCode's Utils, on the platform's own API: the running Application.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public final class s_2 {
    public static Application a() {
        return ActivityThread.currentApplication();
    }
}
