/*
 * Loads and shows one rewarded video through OSETRewardVideo, using Constants.app both as the
 * context and as the target of the game callback. When the reward fires, the payload saved by
 * showAd goes to the game as callback type "1". Closing a video starts the next load, so showAd
 * only works once a load has finished.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.kc.openset.ad.OSETRewardVideo;
import com.kc.openset.listener.OSETRewardListener;

public class RewardAdActivity {
    private static final String TAG = "RewardAdActivity";
    private static final String REWARD_POS_ID = "REWARD_POS_ID_PLACEHOLDER";

    /**
     * Payload of the latest showAd; calling showAd again before the reward fires replaces it.
     */
    private static String rewardData = "";

    private static final OSETRewardListener listener = new OSETRewardListener() {
        @Override
        public void onLoad() {
            Log.e(TAG, "onLoad");
        }

        @Override
        public void onReward() {
            Constants.app.callBackInfo("1", rewardData);
        }

        @Override
        public void onClose() {
            initReward();
        }

        @Override
        public void onError(String code, String msg) {
            Log.e(TAG, "onError:" + code + " " + msg);
            MyActivity.showToastMakeText("视频加载失败:" + msg);
        }
    };

    public static void initReward() {
        OSETRewardVideo.getInstance().load(Constants.app, REWARD_POS_ID, listener);
    }

    public static void showAd(String str) {
        rewardData = str;
        OSETRewardVideo.getInstance().show(Constants.app);
    }
}
