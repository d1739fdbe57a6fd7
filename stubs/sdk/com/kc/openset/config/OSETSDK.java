// Stand-in for the ad SDK's entry point (an ad service, not rebuilt): init always succeeds.
package com.kc.openset.config;

import android.app.Application;

import com.kc.openset.config.controller.OSETCustomController;
import com.kc.openset.listener.OSETInitListener;

public class OSETSDK {
    private static final OSETSDK INSTANCE = new OSETSDK();

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public OSETSDK setCustomController(OSETCustomController controller) {
        return this;
    }

    /**
     * The application and appKey are ignored here, and onError is never called.
     */
    public void init(Application application, String appKey, OSETInitListener listener) {
        listener.onSuccess();
    }
}
