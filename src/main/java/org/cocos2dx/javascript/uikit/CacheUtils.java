package org.cocos2dx.javascript.uikit;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    public static void clearAppFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    public static void clearAppCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
