/*
 * Home-screen helper that registers common tracking fields for the current user, opens the
 * database session and writes a diagnostic log block. The constructor needs AppCache to already
 * hold a user and configures AppEventManager. onCreate opens the DAO session on the calling thread
 * before the log is written on an IO thread. onResume only counts and logs GPS-off checks.
 */
package com.calnoren.saas.commons.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import cn.caltelio.cache.CacheManager;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.statistics.AppEventConfig;
import com.calnoren.common.statistics.AppEventManager;
import com.calnoren.common.utils.GpsUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.User;

import java.util.HashMap;
import java.util.Map;

public class HomeHelper {
    private static final String TAG = "HomeHelper";
    private Context context;

    /**
     * Static, so the count of GPS-off checks spans all HomeHelper instances for the process
     * lifetime; it only feeds log text.
     */
    private static int count = 0;

    public HomeHelper(Activity context) {
        this.context = context;

        User user = AppCache.getInstance().getUser();
        Map<String, String> commEvents = new HashMap<>();
        // Every event gets these public fields; cid_uid joins company and user ids, e.g. cid 12
        // and id 34 give "12_34".
        commEvents.put("cid", user.getCid() + "");
        commEvents.put("cid_uid", user.getCid() + "_" + user.getId());
        commEvents.put("device_name", Build.MODEL + "");
        commEvents.put("android_sdk", Build.VERSION.SDK_INT + "");
        AppEventConfig config = new AppEventConfig.Builder().addPubEvent(commEvents).build();
        AppEventManager.initConfig(config);
    }

    public void onCreate() {
        get();
        // createLog runs on an IO thread, after get() has already returned on this thread.
        TaskExecutor.ioMThread(this::createLog);
    }

    public void onResume() {
        // Counted only when the company config turns location on and GPS is off at resume time.
        if (AppCache.getInstance().getCompanyConfig().isOpenLocation()) {
            if (!GpsUtils.isOpenGsp(context)) {
                count++;
                printLog("gps not open,check count->" + count);
            }
        }
    }

    private void get() {
        DaoSessionUtil.getDaoSession();
    }

    private void createLog() {
        User user = AppCache.getInstance().getUser();
        printLog("==================================================================");
        printLog("User->" + user.getUsername() + "," + user.getRealname() + ", cid:" + user.getCid() + ",uid:" + user.getId());
        printLog("Version->name:6.5.174,code:650,"
                + MainApplication.getInstance().getDEVICE_IMIE());
        printLog("Device->brand:" + Build.BRAND + ", " + Build.MODEL + ", sdk:" + Build.VERSION.SDK_INT);
        printLog("Gps is Open->" + GpsUtils.isOpenGsp(context));
        printLog("==================================================================");

        // The user stored on disk under "cache_user" wins over the in-memory user; the label in
        // the log tells which one was printed.
        User loadUser = (User) CacheManager.getInstance().load("cache_user");

        if (loadUser != null) {
            printLog("onCreate disk info: " + loadUser.toString());
        } else {
            printLog("onCreate memory info: " + user.toString());
        }

        printLog("onCreate info: company" + AppCache.getInstance().getCompanyConfig().toString());
    }

    private void printLog(String change) {
        Log.i(TAG, change);
    }
}
