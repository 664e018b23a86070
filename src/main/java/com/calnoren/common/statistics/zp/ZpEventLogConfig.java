/*
 * Static facade that starts, refreshes and stops the tracking log session. startSession builds the
 * client from the config cached under log_init_config, adds shared session fields, then asks the
 * registered listener for a new config. refreshConfig caches a delivered config and rebuilds the
 * client, and the 401 handler in AliyunLogManager calls refreshLogConfig to start that cycle
 * again.
 */
package com.calnoren.common.statistics.zp;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.almevio.library.utils.ACache;

import java.util.HashMap;
import java.util.Map;

/**
 * describe: 打点 SDK配置
 */
public class ZpEventLogConfig {
    private static RefreshConfigListener mListener;

    public static void startSession(String logStore, HashMap<String, Object> pubParams, RefreshConfigListener listener) {
        // The listener is stored even when the log store name is rejected below.
        mListener = listener;
        if (TextUtils.isEmpty(logStore)) {
            LogUtils.e("logStore不能为空！！！！");
            return;
        }
        AliyunConfig config = (AliyunConfig) ACache.get(Utils.getApp()).getAsObject("log_init_config");
        AliyunLogManager.getInstance().startSession(config, logStore);
        addPubSession(pubParams);
        refreshLogConfig();
    }

    /**
     * 添加一些公用属性
     */
    public static void addPubSession(Map<String, Object> pubSession) {
        if (pubSession != null) {
            AliyunLogManager.getInstance().addSession(pubSession);
        }
    }

    /**
     * 停止日志回话
     */
    public static void stopSession() {
        // flush must run before close, since close clears the client and flush returns early
        // without one.
        AliyunLogManager.getInstance().flush();
        AliyunLogManager.getInstance().close();
    }


    /**
     * 冲刷日志数据到磁盘
     */
    public static void flushCache() {
        AliyunLogManager.getInstance().flushCache();
    }

    /**
     * 更新LogConfig配置文件
     */
    public static void refreshConfig(AliyunConfig logConfig) {
        if (logConfig == null) {
            return;
        }
        ACache cache = ACache.get(Utils.getApp());
        cache.put("log_init_config", logConfig);
        // Calls initClient directly, so a client is rebuilt even while one already exists.
        AliyunLogManager.getInstance().initClient(logConfig);
    }

    static void refreshLogConfig() {
        if (mListener != null) {
            mListener.refreshConfig();
        }
    }

    public interface RefreshConfigListener {
        void refreshConfig();
    }
}
