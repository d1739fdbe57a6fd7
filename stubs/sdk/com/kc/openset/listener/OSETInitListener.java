// Stand-in for the ad SDK's init callback.
package com.kc.openset.listener;

public interface OSETInitListener {
    void onSuccess();

    void onError(String err);
}
