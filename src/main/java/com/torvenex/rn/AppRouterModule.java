/*
 * Bridge module registered as "OpenNativeModule" for moving between React Native screens and
 * native activities. It can start another RN page with parameters, open a native page by name, and
 * return a result map to the activity that started the current one. It can also restart the app on
 * a given page. openNativePage stores its promise in PromiseManager under the page name, so later
 * code can settle it by that key. Each method acts only when a current activity exists.
 */
package com.torvenex.rn;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torvenex.util.Logger;
import com.torvenex.util.PromiseManager;
import com.torvenex.util.RouteUtil;
import com.torvenex.util.StringUtils;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.mvp.tinyPoster.PosterActivity;
import com.calnoren.saas.ui.SalemanTrackActvity;

import java.util.HashMap;

/**
 * RN与原生页面之间的跳转
 */

public class AppRouterModule extends BaseModule {

    public AppRouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "OpenNativeModule";
    }

    /**
     * RN页面跳转到新的RN中
     * @param pageName 页面名字
     * @param data 参数
     */
    @ReactMethod
    public void startReactNativePage(String pageName, ReadableMap data, Promise promise) {
        // With no current activity this promise is never settled.
        if (getCurrentActivity() != null) {
            if (StringUtils.isEmpty(pageName)) {
                // An empty or null page name rejects with "no page name" and starts nothing.
                promise.reject("no page name");
                return;
            }
            // Parameters become a Bundle through RouteUtil; null data passes a null Bundle.
            ReactMainActivity.startReactNativePage(getCurrentActivity(), pageName, data == null ? null : RouteUtil.parseMapToBundle(data.toHashMap()));
            promise.resolve("finish");
        }
    }

    /**
     * The page name is appended directly after this prefix when the URI is built.
     */
    private static final String SCHEMA_HEADER = "calnoren://open?page=";

    /**
     * 跳转到原生页面
     * @param pageName 页面标志
     * @param data 参数
     */
    @ReactMethod
    public void openNativePage(String pageName, ReadableMap data, Promise promise) {
        if (getCurrentActivity() != null) {
            if (StringUtils.isEmpty(pageName)) {
                // An empty page name returns before the promise is bound, so it stays pending.
                return;
            }
            // The promise is registered under the page name before anything is launched; a later
            // call with the same name uses the same key.
            PromiseManager.getInstance().bindPromise(pageName,promise);

            String uri = SCHEMA_HEADER + pageName;
            if (data != null) {
                uri = uri + RouteUtil.buildParams(data.toHashMap());
            }
            Logger.d("OpenNativeModule openNativePage uri=" + uri);
            // 特殊处理的地方
            if ("TrackRoutePage".equals(pageName)) { // 业务员轨迹
                Intent intent = new Intent(getCurrentActivity(), SalemanTrackActvity.class);
                getCurrentActivity().startActivity(intent);
            } else if ("MicroPoster".equals(pageName)) { // 微海报
                Intent intent = new Intent(getCurrentActivity(), PosterActivity.class);
                getCurrentActivity().startActivity(intent);
            }
        }
    }

    /**
     * 从原生页面返回结果
     * @param data 数据
     */
    @ReactMethod
    public void backToNativeWithResult(ReadableMap data) {
        Logger.d("OpenNativeModule openNativePage backToNativeWithResult ...");
        // Null data becomes an empty map, so the result intent always carries a "resultData"
        // extra.
        HashMap<String, Object> params = data == null ? new HashMap<>() : data.toHashMap();
        if (getCurrentActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("resultData", params);
            // The result has to be set before finish so that it is delivered to the activity that
            // started this one.
            getCurrentActivity().setResult(Activity.RESULT_OK, intent);
            getCurrentActivity().finish();
        }
    }


    @ReactMethod
    public void rebootWithPage(String pageName, ReadableMap data) {
        Logger.d("OpenNativeModule openNativePage rebootWithPage ...");
        if (getCurrentActivity() != null) {
            // A null data map passes null through to ReactMainActivity.
            ReactMainActivity.rebootWithPage(getCurrentActivity(), pageName, data == null ? null : data.toHashMap());
        }
    }
}
