/*
 * Singleton that buffers tracking events in memory and ships them in batches to Aliyun Log Service
 * through the SLS Android SDK. startSession builds the LOGClient once from an AliyunConfig; until
 * then, and after close, every event call returns at once. Each event becomes a LogEvent appended
 * to a shared list. When the list reaches the merge count it is drained into a JSON array, wrapped
 * with the session map, and either posted or stored in the SDK's local database. A 401 upload
 * failure asks ZpEventLogConfig's listener for a new config.
 */
package com.calnoren.common.statistics.zp;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * describe: 阿里云日志管理
 */
class AliyunLogManager {
    /**
     * Fallbacks that initClient uses when it has no config; initLogClient overwrites project and
     * logStore from whatever config it receives.
     */
    private String project = "saas-event-log";
    private String logStore = "";
    private String endPoint = "cn-hangzhou.log.aliyuncs.com";
    private AliyunConfig mConfig;
    private LOGClient mLogClient;
    /**
     * Session attributes sent with every batch; filled at construction and extended by
     * startSession and addSession.
     */
    private HashMap<String, Object> mSession;
    /**
     * Security token of the current config; an empty value keeps saveEvent from posting directly.
     */
    private String mToken = null;
    /**
     * Pending events awaiting a batch; copy-on-write lets getCacheEvent iterate over a snapshot
     * while other threads add.
     */
    private final List<LogEvent> events = new CopyOnWriteArrayList<>();
    private static AliyunLogManager instance;

    private AliyunLogManager() {
        initSession();
    }

    static AliyunLogManager getInstance() {
        if (instance == null) {
            synchronized (AliyunLogManager.class) {
                if (instance == null) {
                    instance = new AliyunLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Session
     */
    private void initSession() {
        // Device, screen and app version details are captured once here; only sid and ip are set
        // again later, by startSession.
        mSession = new HashMap<>();
        mSession.put("sk", "Android");
        mSession.put("sid", CommonUtil.getRandomUUID().toUpperCase());
        mSession.put("sst", System.currentTimeMillis() + "");
        mSession.put("udid", CommonUtil.getAppUniqueUUID());
        mSession.put("mv", Build.MODEL + "");
        mSession.put("mf", Build.BRAND + "");
        mSession.put("os", "Android_" + Build.VERSION.SDK_INT);
        mSession.put("ds",ScreenUtils.getAppScreenWidth() + "," + ScreenUtils.getAppScreenHeight());
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo();
        mSession.put("av", appInfo.getVersionName());
        mSession.put("ab", appInfo.getVersionCode() + "");
    }

    /**
     * 初始化日志客户端
     *
     * @param config 配置项
     */
    private void initLogClient(AliyunConfig config) {
        mConfig = config;
        String accessKey = config.getAccessKeyId() + "";
        String accessSecret = config.getAccessKeySecret() + "";
        String securityToken = config.getSecurityToken() + "";
        String endpoint = config.getEndPoint();
        project = config.getProjectName() + "";
        logStore = config.getLogStoreName() + "";
        mToken = securityToken;
        StsTokenCredentialProvider stsTokenCredentialProvider = new StsTokenCredentialProvider(accessKey, accessSecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(3); // 最大并发请求数
        conf.setMaxErrorRetry(0); // 失败后最大重试次数
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        // cacheDB decides whether the SDK keeps logs in its database; interval is in seconds, so
        // 600 becomes a 600,000 ms scan period.
        conf.setCachable(config.cacheDB);
        conf.setMergeMaxCacheNum(config.fetchCount);//缓存数据上报
        conf.setCacheLogScanTime(config.interval * 1000);//缓存上报时间
        // SDK logging is switched off and its callback is pointed at AppCommonManager.writeToDisk.
        SLSLog.disableLog();
        SLSLog.callback = AppCommonManager::writeToDisk;
        mLogClient = new LOGClient(Utils.getApp(), endpoint, stsTokenCredentialProvider, conf);
        mLogClient.cacheLogTimeOut = config.maxDays * 24 * 60 * 60 * 1000;
        mLogClient.project = project;
        mLogClient.logStore = logStore;
    }

    /**
     * 开始会话
     *
     * @param config  配置项
     * @param logName 日志库
     */
    public void startSession(AliyunConfig config, String logName) {
        // Only the first call after construction or close builds a client; later calls are
        // ignored, including their log store name.
        if (mLogClient != null) {
            return;
        }
        writeToDisk("初始化 Session");
        // This name reaches the client only when config is null; a cached config supplies its own
        // log store in initLogClient.
        logStore = logName;
        mSession.put("sid", CommonUtil.getRandomUUID().toUpperCase());
        mSession.put("ip", NetworkUtils.getIPAddress(true));
        initClient(config);
    }

    /**
     * 初始化客户端
     *
     * @param config 初始化配置
     */
    public void initClient(AliyunConfig config) {
        try {
            // With no config, a default is built from the current endpoint, project and log store
            // fields, leaving the credential fields at their defaults.
            if (config == null) {
                config = new AliyunConfig();
                config.setEndPoint(endPoint);
                config.setProjectName(project);
                config.setLogStoreName(logStore);
                writeToDisk("首次初始化LogClient");
            } else {
                writeToDisk("更新配置,初始化LogClient");
            }
            initLogClient(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭日志客户端
     */
    public void close() {
        // Dropping the client makes every event method and flush return early, and lets the next
        // startSession build a new one; buffered events stay in the list.
        mLogClient = null;
        writeToDisk("关闭日志回话");
    }

    /**
     * 冲刷所有数据
     */
    public void flush() {
        if (mLogClient == null) {
            return;
        }
        writeToDisk("flush all data");
        // Memory first: pending events are handed to saveEvent, then uploadCacheLog pushes what
        // the SDK stored in its database.
        flushCache();
        mLogClient.uploadCacheLog();
    }

    /**
     * 追加Session
     *
     * @param sessions 会话
     */
    public void addSession(Map<String, Object> sessions) {
        if (mSession == null || sessions == null) {
            return;
        }
        mSession.putAll(sessions);
    }

    /**
     * 页面事件
     *
     * @param name   事件名
     * @param events 参数
     */
    public void onPageEvent(String name, Map<String, Object> events) {
        if (mLogClient == null) {
            return;
        }
        // Page, click and exposure events differ only in the type set on the LogEvent.
        sendOneLog(new LogEvent(name).setPageEvent().setEventParams(events));
    }

    /**
     * 点击事件
     *
     * @param name   事件名
     * @param events 参数
     */
    public void onClickEvent(String name, Map<String, Object> events) {
        if (mLogClient == null) {
            return;
        }
        sendOneLog(new LogEvent(name).setClickEvent().setEventParams(events));
    }

    /**
     * 曝光事件
     *
     * @param name   事件名
     * @param params 参数
     */
    public void onExposeEvent(String name, Map<String, Object> params) {
        if (mLogClient == null) {
            return;
        }
        sendOneLog(new LogEvent(name).setExposureEvent().setEventParams(params));
    }

    /**
     * 缓存数据
     */
    public void flushCache() {
        // A minimum count of 0 drains any non-empty buffer, regardless of mergeCount.
        JSONArray cacheEvent = getCacheEvent(null, 0);
        if (cacheEvent != null) {
            saveEvent(cacheEvent);
        }
    }

    /**
     * 获取缓存数据
     *
     * @param event    事件
     * @param minCount 最小数
     */
    private JSONArray getCacheEvent(LogEvent event, int minCount) {
        if (event != null) {
            events.add(event);
        }
        // Example: with mergeCount 12, the first 11 events only accumulate and return null; the
        // 12th drains all 12 into one array and empties the list. An empty list returns null even
        // when minCount is 0.
        if (events.size() > 0 && events.size() >= minCount) {
            JSONArray array = new JSONArray();
            for (LogEvent item : events) {
                array.put(item.toJSON());
            }
            events.clear();
            return array;
        }
        return null;
    }

    /**
     * 发送数据到阿里云
     *
     * @param event 事件
     */
    private void sendOneLog(LogEvent event) {
        // Events are dropped until initLogClient has stored a config, or when that config has
        // enable set to false.
        if (mConfig == null) {
            return;
        }
        if (!mConfig.enable) {
            return;
        }
        JSONArray json = getCacheEvent(event, mConfig.mergeCount);
        if (json != null) {
            saveEvent(json);
        }
    }

    /**
     * 保存发送事件
     *
     * @param events 保存事件
     */
    private void saveEvent(JSONArray events) {
        try {
            if (mLogClient == null) {
                return;
            }
            // An empty log store name discards the batch, which getCacheEvent has already removed
            // from the buffer.
            if (TextUtils.isEmpty(logStore)) {
                return;
            }
            // Each batch becomes one Log whose json field holds the session map and the event
            // array together.
            JSONObject logContent = new JSONObject();
            logContent.put("session", new JSONObject(mSession));
            logContent.put("events", events);
            LogGroup group = new LogGroup("", "Android");
            Log log = new Log();
            log.PutContent("json", logContent.toString());
            group.PutLog(log);
            PostLogRequest request = new PostLogRequest(project, logStore, group);
            // Posts immediately only on Wi-Fi with a non-empty token; otherwise the request goes
            // to the SDK's database for a later upload.
            if (NetworkUtils.isWifiConnected() && !TextUtils.isEmpty(mToken)) {
                mLogClient.asyncPostLog(request, callback);
            } else {
                mLogClient.asyncInsertToDB(request, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CompletedCallback<PostLogRequest, PostLogResult> callback = new CompletedCallback<PostLogRequest, PostLogResult>() {
        @Override
        public void onSuccess(PostLogRequest request, PostLogResult result) {
            writeToDisk("upload success");
        }

        @Override
        public void onFailure(PostLogRequest request, LogException exception) {
            writeToDisk("upload failed:" + exception.getMessage() + "," + exception.getErrorCode());
            // An HTTP 401 asks the registered listener for fresh credentials; other failures are
            // only logged.
            if (exception.responseCode == 401) {
                writeToDisk("阿里日志Token失效，自动更新Token");
                ZpEventLogConfig.refreshLogConfig();
            }
        }
    };

    private void writeToDisk(String content) {
        AppCommonManager.writeToDisk("SLS-Android-SDK", content);
    }
}
