/*
 * Empties the app's private files and cache folders, deleting everything inside them but keeping
 * the folders themselves.
 */
package org.cocos2dx.javascript.uikit;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

public class CacheUtils {

    public static void clearAppFiles(Context context) {
        FileUtils.deleteAllInDir(context.getFilesDir());
    }

    public static void clearAppCache(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
    }
}
