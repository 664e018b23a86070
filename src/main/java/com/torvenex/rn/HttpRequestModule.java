/*
 * Gives JS access to the app's native networking: a proxy toggle, reading and switching the
 * network environment, generic requests through the shared HTTP client, the header values JS
 * should send, and developer-mode checks. request always goes through post and reports both
 * outcomes through resolve. Calls that depend on an activity behave differently without one:
 * getRequestHeader rejects, isDeveloperMode resolves false and showAppConfig does nothing.
 */
package com.torvenex.rn;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.view.DialogTempConfig;

import java.util.HashMap;

public class HttpRequestModule extends BaseModule {

    public HttpRequestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void setHttpProxy(final boolean enable, final Promise promise) {
        // Stored in SharedPreferences under "enableProxy", so the setting outlasts the process;
        // HTTP setup is then run again.
        SPUtils.getInstance().put("enableProxy", enable);
        HttpUtils.initHttp();
        promise.resolve("success");
    }

    @ReactMethod
    public void getNetWorkConfig(final Promise promise) {
        WritableMap map = Arguments.createMap();
        map.putString("baseUrl", NetWorkConfig.getRawBaseUrl());
        map.putString("hostType", NetWorkConfig.getEnvType());
        map.putString("h5Url", NetWorkConfig.getH5Url());
        promise.resolve(map);
    }

    @ReactMethod
    public void setNetWorkConfig(String baseUrl, boolean autoReLogin, Promise promise) {
        Log.i("setNetWorkConfig new host:" + baseUrl);
        // The promise is handed on, so fastChangeEnvType decides whether and how it settles.
        DialogTempConfig.fastChangeEnvType(baseUrl, autoReLogin, promise);
    }

    @ReactMethod
    public void request(String method, ReadableMap param, ReadableMap headers, ReadableArray listParams, final Promise promise) {
        // An empty or null method returns here without settling the promise, so the JS side never
        // gets a result.
        if (TextUtils.isEmpty(method)) {
            LogUtils.e("method is null");
            return;
        }
        HashMap paramsObject = null;
        HashMap headersObject = null;
        // A null param or headers map is passed on as null, not as an empty map.
        if (param != null) {
            paramsObject = param.toHashMap();
        }
        if (headers != null) {
            headersObject = headers.toHashMap();
        }
        // The method string goes to post as the first argument; every request from JS is sent
        // through post, whatever its value.
        AppCommonManager.getHttpRequest().post(method, paramsObject, headersObject, new IHttpListenerAdapter<String>() {
            @Override
            public void onResponseSuccess(String s) {
                // Failures resolve rather than reject: an empty body resolves to "error", and a
                // failed request to "error:" plus the error message. JS must check the
                // string.
                if (promise != null) {
                    if (TextUtils.isEmpty(s)) {
                        promise.resolve("error");
                    } else {
                        promise.resolve(s);
                    }
                }
            }

            @Override
            public void onResponseError(String errorMsg, String errorCode) {
                if (promise != null) {
                    promise.resolve("error:" + errorMsg);
                }
            }
        });
    }


    @ReactMethod
    public void getRequestHeader(final Promise promise) {
        if (getCurrentActivity() != null) {
            WritableMap map = Arguments.createMap();
            map.putString("platform", "Android");
            map.putString("deviceName", HttpUtils.getDeviceName());
            // This is the API level number, for example "33", not the Android release name.
            map.putString("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            map.putString("deviceNo", MainApplication.getInstance().getDEVICE_IMIE());

            map.putString("appVersion", "6.5.174");
            map.putString("appVersionCode", HttpUtils.getAppVersion());
            map.putString("buildTime", "2025-10-23 16:04:57");
            map.putString("cid", "" + AppCache.getInstance().getUser().getCid());
            promise.resolve(map);
        } else {
            // Rejects with code "error" and an empty message when there is no current activity.
            promise.reject("error", "");
        }
    }

    @ReactMethod
    public void showAppConfig() {
        if (getCurrentActivity() != null) {
            // The config dialog opens only in developer mode; otherwise the call does nothing.
            if (Constant.isDeveloperMode()) {
                new DialogTempConfig().showFast(getCurrentActivity());
            }
        }
    }

    @ReactMethod
    public void isDeveloperMode(final Promise promise) {
        if (getCurrentActivity() != null) {
            promise.resolve(Constant.isDeveloperMode());
        } else {
            promise.resolve(false);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "NativeHttp";
    }
}
