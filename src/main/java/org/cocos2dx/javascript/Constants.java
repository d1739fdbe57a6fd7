/*
 * Process-wide static fields: the running MyActivity, the current user id, an ad app key and the
 * backend base URL.
 */
package org.cocos2dx.javascript;

public class Constants {

    public static MyActivity app;

    public static String userId;

    public static final String AdSetAppKey = "ADSET_APP_KEY_PLACEHOLDER";

    // 后台地址：系统属性 app.backend，默认为正式地址
    public static String BaseUrl = System.getProperty("app.backend", "https://api.app-backend.example");
}
