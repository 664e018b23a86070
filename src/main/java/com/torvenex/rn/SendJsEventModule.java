/*
 * Sends named events from native code to JS through the device event emitter, using static helpers
 * that any class can call. The constructor stores the newest instance in a static field, so events
 * sent before any instance exists are dropped silently, and a later instance replaces the earlier
 * one. The String overload of sendEvent wraps the text as {data: text}, while sendEventString
 * emits the bare string.
 */
package com.torvenex.rn;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SendJsEventModule extends BaseModule {

    private static SendJsEventModule mEventModule;

    SendJsEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mEventModule = this;
    }

    /**
     * Emit failures are printed and swallowed, so callers never see an exception and cannot tell
     * whether the event arrived.
     */
    private void sendEventToJs(String eventName, Object params) {
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(String eventName) {
        // JS receives an empty map as the payload, never null.
        sendEvent(eventName, Arguments.createMap());
    }

    public static void sendEvent(String eventName, WritableMap params) {
        if (mEventModule == null) {
            return;
        }
        mEventModule.sendEventToJs(eventName, params);
    }

    public static void sendEvent(String eventName, String params) {
        if (mEventModule == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("data", params);
        mEventModule.sendEventToJs(eventName, map);
    }

    public static void sendEventString(String eventName, String params) {
        if (mEventModule == null) {
            return;
        }
        mEventModule.sendEventToJs(eventName, params);
    }

    @NonNull
    @Override
    public String getName() {
        return "app_send_event_to_js";
    }
}
