package org.cocos2dx.javascript.adsdk;

import android.util.Log;

public abstract class a_2 {

    public static void b(String msg) {
        Log.d("a_2", msg);
    }
}
