/*
 * Stores user, account and third-party identifiers as strings in MMKV's default instance, one
 * fixed key per field. Each getter returns an empty string when the key is unset, and each setter
 * overwrites the value. Every call fetches defaultMMKV(), which throws unless MMKV.initialize has
 * run earlier in the process.
 */
package org.cocos2dx.javascript.adsdk;

import com.tencent.mmkv.MMKV;

public final class MMkvUserManager {

    /**
     * These strings are the stored key names; renaming one leaves previously saved values under
     * the old key, where the getters no longer see them.
     */
    private static final String USER_ID = "user_id";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_PID = "user_pid";
    private static final String USER_PASSWORD = "user_password";
    private static final String USER_TOKEN = "user_token";

    private static final String USER_OTHER_ID = "user_other_id";
    private static final String USER_OTHER_CID = "user_other_cid";
    private static final String USER_UNIQUEDEVICEID = "user_uniquedeviceid";


    private static final String USER_BOX_ID = "user_box_id";
    private static final String USER_BOX_TOKEN = "user_box_token";
    private static final String USER_BOX_UNIQUEDEVICEID = "user_box_uniquedeviceid";

    private static final String USER_BAIDU_OUTER_ID = "user_baidu_outer_id";
    private static final String USER_OAID="user_oaid";


    public static String getUserOtherId() {
        // The "" default means callers cannot tell an unset key from a stored empty string.
        return MMKV.defaultMMKV().decodeString(USER_OTHER_ID, "");
    }

    public static void setUserOtherId(String userId) {
        MMKV.defaultMMKV().encode(USER_OTHER_ID, userId);
    }

    public static String getUserOtherCid() {
        return MMKV.defaultMMKV().decodeString(USER_OTHER_CID, "");
    }

    public static void setUserOtherCid(String userId) {
        MMKV.defaultMMKV().encode(USER_OTHER_CID, userId);
    }

    public static String getBoxUniqueDeviceId() {
        return MMKV.defaultMMKV().decodeString(USER_BOX_UNIQUEDEVICEID, "");
    }

    public static void setBoxUniqueDeviceId(String userId) {
        MMKV.defaultMMKV().encode(USER_BOX_UNIQUEDEVICEID, userId);
    }

    public static String getUserBoxToken() {
        return MMKV.defaultMMKV().decodeString(USER_BOX_TOKEN, "");
    }

    public static void setUserBoxToken(String userId) {
        MMKV.defaultMMKV().encode(USER_BOX_TOKEN, userId);
    }

    public static String getUserBoxId() {
        return MMKV.defaultMMKV().decodeString(USER_BOX_ID, "");
    }

    public static void setUserBoxId(String userId) {
        MMKV.defaultMMKV().encode(USER_BOX_ID, userId);
    }

    public static String getUserBaiduOuterId() {
        return MMKV.defaultMMKV().decodeString(USER_BAIDU_OUTER_ID, "");
    }

    public static void setUserBaiduOuterId(String userId) {
        MMKV.defaultMMKV().encode(USER_BAIDU_OUTER_ID, userId);
    }

    public static String getUserOAID() {
        return MMKV.defaultMMKV().decodeString(USER_OAID, "");
    }

    public static void setUserOAID(String userId) {
        MMKV.defaultMMKV().encode(USER_OAID, userId);
    }

    public static String getUserId() {
        // The value is read twice, once for the log line and once to return, so a concurrent write
        // between the reads can make them differ.
        LogUtil.d("getUserId :" + MMKV.defaultMMKV().decodeString(USER_ID, ""));
        return MMKV.defaultMMKV().decodeString(USER_ID, "");
    }

    public static void setUserId(String userId) {
        // The incoming id is logged before it is stored.
        LogUtil.d("setUserId :"+userId);
        MMKV.defaultMMKV().encode(USER_ID, userId);
    }


    public static String getUserPassword() {
        return MMKV.defaultMMKV().decodeString(USER_PASSWORD, "");
    }

    public static void setUserPassword(String password) {
        MMKV.defaultMMKV().encode(USER_PASSWORD, password);
    }

    public static String getUserAccount() {
        return MMKV.defaultMMKV().decodeString(USER_ACCOUNT, "");
    }

    public static void setUserAccount(String account) {
        MMKV.defaultMMKV().encode(USER_ACCOUNT, account);
    }

    public static String getUserPid() {
        return MMKV.defaultMMKV().decodeString(USER_PID, "");
    }

    public static void setUserPid(String pid) {
        MMKV.defaultMMKV().encode(USER_PID, pid);
    }

    public static String getUserToken() {
        return MMKV.defaultMMKV().decodeString(USER_TOKEN, "");
    }

    public static void setUserToken(String token) {
        MMKV.defaultMMKV().encode(USER_TOKEN, token);
    }


    /**
     * Only the id and token are removed. Account, password, pid, box, other, Baidu and OAID
     * entries remain, so their getters still return the old values afterwards.
     */
    public static void clearUser() {
        MMKV.defaultMMKV().remove(USER_ID);
        MMKV.defaultMMKV().remove(USER_TOKEN);
    }
}
