// Stand-in for the Cocos2d-x script bridge: no script engine runs here, so each script that
// the Java side sends to the game is logged under TAG; that log is what the game receives.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
