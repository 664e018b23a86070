package com.calnoren.saas;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import cn.caltelio.okhttp.OkGo;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.app.IEventLogInterface;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DeviceUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.CookieInterceptor;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.torvenex.rn.RegisterModule;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化网络、数据库，并持有 React Native 宿主（注册原生模块）
 */
public class MainApplication extends Application implements ReactApplication {

    private static MainApplication instance;

    private String DEVICE_IMIE;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new RegisterModule());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.blankj.utilcode.util.Utils.init(this);
        Log.init();
        OkGo.init(this);
        OkGo.getInstance().addInterceptor(new CookieInterceptor());
        HttpUtils.initHttp();
        AppCommonManager.initLog(Log::i);
        AppCommonManager.initEventLog(new IEventLogInterface() {
            @Override
            public void addNormalEvent(String event) {
                EventLogUtils.addNormalEventValue(event);
            }

            @Override
            public void addNormalEvent(String event, Map<String, String> attributes) {
                EventLogUtils.addNormalEventValue(event, attributes);
            }
        });
        DaoSessionUtil.init(this);
    }

    public String getDEVICE_IMIE() {
        if (DEVICE_IMIE == null) {
            DEVICE_IMIE = DeviceUtil.getMobileUUID(this);
        }
        return DEVICE_IMIE;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
