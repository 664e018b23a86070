/*
 * Static entry point that fans page lifecycle, click and exposure events out to a list of
 * ITrackEvent sinks, which holds one ZPTrackEvent. Page calls are packed into a message and
 * handled in order on a dedicated HandlerThread, while track and expose call the sinks directly on
 * the caller's thread. A config set through initConfig is held for other classes in the package
 * through getConfig.
 */
package com.calnoren.common.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calnoren.common.statistics.zp.ZPTrackEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * describe: 数据统计管理
 */
public class AppEventManager {
    /**
     * Eager singleton: the background thread starts when the class is first loaded.
     */
    private static final AppEventManager MANAGER = new AppEventManager();
    /**
     * Default config from an empty Builder, so both its parameter map and page adapter are null
     * until initConfig replaces it.
     */
    private AppEventConfig config = new AppEventConfig.Builder().build();
    private Handler mTaskHandler;
    private List<ITrackEvent> mEvent;

    private AppEventManager() {
        mEvent = new ArrayList<>();
        mEvent.add(new ZPTrackEvent());

        HandlerThread handlerThread = new HandlerThread("app_log_thread");
        handlerThread.start();
        // Message codes 1, 2 and 3 map to create, start and end; since one looper drains them,
        // sinks see page events in the order they were sent.
        mTaskHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Data obj = (Data) msg.obj;
                switch (msg.what) {
                    case 1:
                        for (ITrackEvent event : mEvent) {
                            event.onPageCreate(obj.page, obj.params);
                        }
                        break;
                    case 2:
                        for (ITrackEvent event : mEvent) {
                            event.onPageStart(obj.page, obj.params);
                        }
                        break;
                    case 3:
                        for (ITrackEvent event : mEvent) {
                            event.onPageEnd(obj.page, obj.params);
                        }
                        break;
                }
                // Returning true marks every message as handled, including codes with no matching
                // case.
                return true;
            }
        });
    }

    static AppEventConfig getConfig() {
        return get().config;
    }

    private static AppEventManager get() {
        return MANAGER;
    }

    /**
     * 初始化参数配置
     *
     * @param config 参数配置
     */
    public static void initConfig(AppEventConfig config) {
        // Rejecting null means getConfig never returns null.
        if (config == null) {
            throw new NullPointerException("event config is null");
        }
        get().config = config;
    }

    private static class Data implements Cloneable {
        public String page;
        public Map<String, Object> params;
    }

    /**
     * 构造数据
     *
     * @param page   页面
     * @param params 数据
     */
    private static Data buildData(String page, Map<String, Object> params) {
        Data data = new Data();
        data.page = page;
        data.params = params;
        return data;
    }

    /**
     * 界面创建
     *
     * @param page   页面
     * @param params 参数
     */
    public static void onPageCreate(String page, Map<String, Object> params) {
        // Calls with a null or empty page name are dropped; the params map is passed by reference,
        // so it should not be changed after the call.
        if (get().mTaskHandler == null || TextUtils.isEmpty(page)) {
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        message.obj = buildData(page, params);
        get().mTaskHandler.sendMessage(message);
    }

    /**
     * 打开界面
     *
     * @param page   页面
     * @param params 参数
     */
    public static void onPageStart(String page, Map<String, Object> params) {
        if (get().mTaskHandler == null || TextUtils.isEmpty(page)) {
            return;
        }
        Message message = Message.obtain();
        message.what = 2;
        message.obj = buildData(page, params);
        get().mTaskHandler.sendMessage(message);
    }

    /**
     * 关闭界面
     *
     * @param page   页面
     * @param params 参数
     */
    public static void onPageEnd(String page, Map<String, Object> params) {
        if (get().mTaskHandler == null || TextUtils.isEmpty(page)) {
            return;
        }
        Message message = Message.obtain();
        message.what = 3;
        message.obj = buildData(page, params);
        get().mTaskHandler.sendMessage(message);
    }


    /**
     * 埋点事件
     *
     * @param clickEvent 数据
     */
    public static void track(IClickEvent clickEvent) {
        // Runs synchronously on the calling thread, unlike the page events.
        for (ITrackEvent event : get().mEvent) {
            event.onClick(clickEvent);
        }
    }


    /**
     * 埋点事件
     *
     * @param clickEvent 数据
     */
    public static void expose(IClickEvent clickEvent) {
        // Same synchronous path as track, but routed to onExpose.
        for (ITrackEvent event : get().mEvent) {
            event.onExpose(clickEvent);
        }
    }

    public static void flushCache() {
        if (get().mTaskHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 4;
        get().mTaskHandler.sendMessage(message);
    }
}
