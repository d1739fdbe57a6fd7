package org.cocos2dx.javascript.adsdk;

public abstract class a_2 {
}
