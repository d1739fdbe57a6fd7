// Stand-in for the ad SDK's reward video callback.
package com.kc.openset.listener;

public interface OSETRewardListener {
    void onLoad();

    void onReward();

    void onClose();

    void onError(String code, String msg);
}
