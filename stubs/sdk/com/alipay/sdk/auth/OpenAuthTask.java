// Stand-in for the Alipay auth SDK (a sign-in service, not rebuilt): it logs the auth url it
// was asked to open and answers, on the main looper, a failure code with an empty Bundle:
// no account is ever authorised here.
package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class OpenAuthTask {
    public static final String TAG = "OpenAuthTask";
    public static final int NOT_AUTHORISED = 4000;

    public enum BizType { AccountAuth }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    /**
     * Nothing is opened and the activity, scheme and loading flag are ignored. The callback always
     * gets NOT_AUTHORISED, where the real task starts an Alipay sign-in.
     */
    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean isShowLoading) {
        Log.i(TAG, bizType + " " + params.get("url"));
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(NOT_AUTHORISED, "no account authorised", new Bundle()));
    }
}
