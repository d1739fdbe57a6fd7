/*
 * Runs the engine activity's own creation first, then initializes MMKV storage with this activity
 * as its context.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 存储需在 MyActivity 使用前初始化
        MMKV.initialize(this);
    }
}
