// Stand-in for AndroidUtilCode's DeviceUtils, on the platform's own APIs.
package com.blankj.utilcode.util;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class e_2 {

    /** ANDROID_ID, "" when the device has none. */
    public static String a() {
        String id = Settings.Secure.getString(s_2.a().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A device id that stays the same for this install: made from ANDROID_ID, or random and kept. */
    public static String c() {
        String androidId = a();
        if (!TextUtils.isEmpty(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
        }
        SharedPreferences preferences = s_2.a().getSharedPreferences("utilcode", 0);
        String id = preferences.getString("unique_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("unique_device_id", id).apply();
        }
        return id;
    }
}
