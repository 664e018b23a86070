/*
 * Forwards JS analytics calls to native event logging. A session is started with a user id and
 * extra fields, and its log client config can later be replaced from a JSON string. Page start,
 * end and create events carry only an optional page id under "pId". Click and exposure events wrap
 * the JS map in a SimpleClick whose duration is zero. When the logging side asks for a config
 * refresh, an event is sent to JS through SendJsEventModule, and JS can answer by calling
 * refreshClient.
 */
package com.torvenex.rn;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.calnoren.common.statistics.AppEventManager;
import com.calnoren.common.statistics.IClickEvent;
import com.calnoren.common.statistics.zp.AliyunConfig;
import com.calnoren.common.statistics.zp.ZpEventLogConfig;
import com.calnoren.saas.RnActivityInterface;

import java.util.HashMap;
import java.util.Map;

class AppZpEventModule extends BaseModule {

    public AppZpEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void startSession(String userId, ReadableMap params) {
        // params is dereferenced without a check, so JS must pass an object here, not null.
        ZpEventLogConfig.startSession(userId, params.toHashMap(), new ZpEventLogConfig.RefreshConfigListener() {
            @Override
            public void refreshConfig() {
                // Goes out through the one-argument sendEvent, so JS receives the event name with
                // an empty map as payload.
                SendJsEventModule.sendEvent("AliyunLogTokenInvalid");
            }
        });
    }

    @ReactMethod
    public void stopSession() {
        ZpEventLogConfig.stopSession();
    }

    @ReactMethod
    public void refreshClient(String configJsonStr) {
        // Malformed JSON makes Gson throw JsonSyntaxException before refreshConfig is reached.
        AliyunConfig configObject = new Gson().fromJson(configJsonStr, AliyunConfig.class);
        ZpEventLogConfig.refreshConfig(configObject);
    }

    @ReactMethod
    public void onPageStart(String key, String params) {
        AppEventManager.onPageStart(key, buildPageParams(params));
        // Only activities that implement RnActivityInterface also keep the page key and the raw
        // params string; onPageEnd and onPageCreate store nothing.
        if (getCurrentActivity() instanceof RnActivityInterface) {
            ((RnActivityInterface) getCurrentActivity()).saveRnPageInfo(key, params);
        }
    }

    @ReactMethod
    public void onPageEnd(String key, String params) {
        AppEventManager.onPageEnd(key, buildPageParams(params));
    }

    @ReactMethod
    public void onPageCreate(String key, String params) {
        AppEventManager.onPageCreate(key, buildPageParams(params));
    }

    /**
     * Example: params "123" gives {pId=123}; null or "" gives an empty map, so the event manager
     * never receives null.
     */
    private Map<String, Object> buildPageParams(String params) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            paramsMap.put("pId", params);
        }
        return paramsMap;
    }

    @ReactMethod
    public void onClick(String key, ReadableMap params) {
        // As in onExpose, params must be non-null because toHashMap is called on it directly.
        AppEventManager.track(new SimpleClick(key, params.toHashMap()));
    }

    @ReactMethod
    public void onExpose(String key, ReadableMap params) {
        AppEventManager.expose(new SimpleClick(key, params.toHashMap()));
    }

    @NonNull
    @Override
    public String getName() {
        return "ZPEventUpload";
    }

    /**
     * Adapts a key and the map from toHashMap to IClickEvent, returning that same map as the event
     * params.
     */
    private static class SimpleClick implements IClickEvent {

        private String key;
        private Map<String, Object> params;

        public SimpleClick(String key, Map<String, Object> params) {
            this.key = key;
            this.params = params;
        }

        @NonNull
        @Override
        public String getEventKey() {
            return key;
        }

        @Nullable
        @Override
        public Map<String, Object> getEventParams() {
            return params;
        }

        @Override
        public int getEventDuration() {
            return 0;
        }
    }
}
