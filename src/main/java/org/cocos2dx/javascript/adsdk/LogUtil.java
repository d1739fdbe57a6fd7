/*
 * Debug-logging helper that writes every message under the fixed tag LogUtil.
 */
package org.cocos2dx.javascript.adsdk;

import android.util.Log;

public abstract class LogUtil {

    public static void d(String msg) {
        Log.d("LogUtil", msg);
    }
}
