package com.calnoren.saas;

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
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化网络、数据库，并持有 React Native 宿主（注册原生模块）。
 * 由 Tinker 的加载器启动（先加载已合成的补丁），再由 MainApplicationLike 带着加载结果安装 Tinker。
 */
public class MainApplication extends TinkerApplication implements ReactApplication {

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

    public MainApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, MainApplicationLike.class.getName(), TinkerLoader.class.getName(), false);
    }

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
        // 列表页的 SmartRefreshLayout 没有写刷新头和加载尾，autoRefresh 靠默认头回调 onRefresh，finishLoadMoreWithNoMoreData 靠默认尾显示没有更多
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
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
