package com.torvenex.util;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 向 JS 发送设备事件
 */
public class JsEventUtil {

    public static void sendEventToJs(ReactContext reactContext, String eventName, WritableMap params) {
        if (reactContext == null) {
            return;
        }
        try {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
