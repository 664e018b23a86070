/*
 * Forwards page and event analytics from React Native to Umeng's MobclickAgent under the module
 * name "UM". Each method first reads the static flag AppDelayInit.mHasInitUm and silently drops
 * the call while it is false. Calls made before initialization are not queued, so they are lost.
 */
package com.torvenex.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;
import com.calnoren.saas.base.AppDelayInit;

import java.util.HashMap;

public class UMModule extends BaseModule {

    public UMModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "UM";
    }

    private boolean hasInit() {
        return AppDelayInit.mHasInitUm;
    }

    @ReactMethod
    public void startPage(final String key) {
        if (!hasInit()) return;
        MobclickAgent.onPageStart(key);
    }

    @ReactMethod
    public void endPage(final String key) {
        if (!hasInit()) return;
        MobclickAgent.onPageEnd(key);
    }

    @ReactMethod
    public void event(String eventId, ReadableMap params) {
        if (!hasInit()) return;
        // toHashMap converts the React map. With no entries the event is sent bare; otherwise the
        // entries are sent along as the event's attributes.
        HashMap<String, String> hashMap = (HashMap) params.toHashMap();
        /**
         * 统计点击行为事件
         */
        if (hashMap.isEmpty()) {
            MobclickAgent.onEvent(getReactApplicationContext(), eventId);
        } else {
            MobclickAgent.onEvent(getReactApplicationContext(), eventId, hashMap);
        }
    }
}
