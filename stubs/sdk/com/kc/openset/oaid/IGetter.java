// Stand-in for the ad SDK's OAID callback.
package com.kc.openset.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception exception);
}
