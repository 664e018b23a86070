package com.calnoren.saas;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.umeng.analytics.MobclickAgent;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.AppInfo;
import com.calnoren.saas.commons.Log;

/**
 * 用户登录（同意协议）后才做的初始化，和退出登录时的清理
 */
public class AppInitSDK {
    private static final String TAG = "AppInitSDK";

    private static final AppInitSDK INSTANCE = new AppInitSDK();

    private boolean mHasInit;

    private AppInitSDK() {
    }

    public static AppInitSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 只做一次：记录本地版本信息到 AppCache
     */
    public synchronized void acceptInitSDK() {
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        Context context = MainApplication.getContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppInfo appInfo = new AppInfo();
            appInfo.setVersionLocalname(packageInfo.versionName);
            appInfo.setVersionLocalcode(packageInfo.versionCode);
            AppCache.getInstance().setAppInfo(appInfo);
        } catch (Exception e) {
            Log.e(TAG, "read app version error", e);
        }
    }

    /**
     * 退出登录：统计账号登出
     */
    public void logout() {
        MobclickAgent.onProfileSignOff();
    }
}
