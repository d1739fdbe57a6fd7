// Stand-in for the ad SDK's OAID reader (a device service, not rebuilt): one random UUID per process.
package com.kc.openset.oaid;

import android.content.Context;

import java.util.UUID;

public class DeviceID {
    private static final String OAID = UUID.randomUUID().toString();

    /**
     * The context is ignored and onOAIDGetError is never called.
     */
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetComplete(OAID);
    }
}
