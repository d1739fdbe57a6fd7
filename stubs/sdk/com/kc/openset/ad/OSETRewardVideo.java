// Stand-in for the ad SDK's reward video (an ad service, not rebuilt): load() answers onLoad
// on the main looper, as a network load would; show() plays the loaded ad at once
// (onReward, then onClose) or answers onError when nothing is loaded.
package com.kc.openset.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.listener.OSETRewardListener;

public class OSETRewardVideo {
    private static final OSETRewardVideo INSTANCE = new OSETRewardVideo();

    private OSETRewardListener listener;
    private boolean loaded;

    public static OSETRewardVideo getInstance() {
        return INSTANCE;
    }

    public void load(Activity activity, String posId, OSETRewardListener listener) {
        this.listener = listener;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onLoad();
        });
    }

    /**
     * Nothing is played and the activity is ignored: a loaded ad gives onReward and then onClose
     * at once, which a real reward video only gives after it is watched.
     */
    public void show(Activity activity) {
        if (listener == null) {
            return;
        }
        if (!loaded) {
            listener.onError("no_ad", "no ad loaded");
            return;
        }
        loaded = false;
        listener.onReward();
        listener.onClose();
    }
}
