/*
 * Base for one incremental sync task. It keeps the task's last sync time in shared preferences
 * under taskId, treats the default time as never synced, and sends that time as lastTime in
 * requests. start records the option and the start time, reports taskStart and runs executeTask. A
 * run ends either through saveTaskLastTime, which stores the new time and then reports the finish,
 * or through cancel.
 */
package com.calnoren.saas.service.sync.task;

import android.text.TextUtils;

import cn.caltelio.okhttp.callback.IHttpListener;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.app.IHttpInterface;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.service.sync.ISyncTask;
import com.calnoren.saas.service.sync.ITaskResult;
import com.calnoren.saas.service.sync.SyncOption;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

abstract class BaseSyncTask implements ISyncTask {
    private static final String DEFAULT_SYNC_TIME = "2016-01-01 00:00:00";
    private IHttpInterface mHttpInterface;
    private ITaskResult mTaskResult;
    private String mLastSyncTime;
    SyncOption mOption;
    private long mSyncAllTime;

    BaseSyncTask() {
        mHttpInterface = AppCommonManager.getHttpRequest();

    }

    @Override
    public void registerTaskResult(ITaskResult taskResult) {
        mTaskResult = taskResult;
    }

    @Override
    public void start(SyncOption option) {
        mOption = option;
        mSyncAllTime = System.currentTimeMillis();
        mTaskResult.taskStart(this);
        if (!getTaskLastTime().equals(DEFAULT_SYNC_TIME)) {
            printLog("开始同步：" + taskName() + " last time:" + mLastSyncTime);
        } else {
            printLog("开始同步:" + taskName());
        }
        executeTask();
    }

    @Override
    public void cancel() {
        printLog("取消任务:" + taskName());
        taskFinish();
    }

    abstract void executeTask();

    /** 任务结束，通知任务结果回调 */
    long taskFinish() {
        long time = System.currentTimeMillis() - mSyncAllTime;
        printLog("结束同步:" + taskName() + " ,总耗时:" + time);
        mTaskResult.taskFinish(this);
        return time;
    }

    private String getTaskLastTime() {
        // Preferences are read only while no time is cached; after saveTaskLastTime the cached
        // value is used.
        if (TextUtils.isEmpty(mLastSyncTime)) {
            mLastSyncTime = SharedPreferenceUtil.getString(Utils.getApp(), taskId(), DEFAULT_SYNC_TIME);
        }
        return mLastSyncTime;
    }

    void saveTaskLastTime(String lastTime) {
        mLastSyncTime = lastTime;
        // The time is stored before taskFinish, so the new lastTime is already in place when the
        // manager learns the task is done.
        SharedPreferenceUtil.putStringByCommit(Utils.getApp(), taskId(), lastTime);
        taskFinish();
    }

    Map<String, Object> buildReqParams() {
        // TreeMap keeps the parameter keys sorted.
        Map<String, Object> input = new TreeMap<>();
        input.put("lastTime", getTaskLastTime());
        return input;
    }

    final boolean isFirstSyncData() {
        return DEFAULT_SYNC_TIME.equals(getTaskLastTime());
    }

    boolean isFastSync() {
        // Valid only after start has set mOption.
        return mOption.isFastSync();
    }

    boolean isShortTimeByLastSync() {
        String lastTime = getTaskLastTime();
        long time = System.currentTimeMillis() - TimeUtils.string2Millis(lastTime);
        // 12 hours is 43,200,000 ms: a last sync 11 hours ago gives true, 13 hours ago gives
        // false.
        return time < (12 * 60 * 60 * 1000);
    }

    void post(String url, Map<String, Object> inputs, IHttpListener<String> callback) {
        mHttpInterface.post(url, inputs, callback);
    }

    void printLog(String msg) {
    }

    String parseGZip(String str) throws IOException {
        return GZipUtils.unCompress(str);
    }
}
