/*
 * Base HTTP listener for sync tasks. Subclasses supply only onResponseSuccess, while every failure
 * path ends the owning task through taskFinish and logs the task name with the error message.
 */
package com.calnoren.saas.service.sync.task;

import cn.caltelio.okhttp.callback.IHttpListener;

import com.calnoren.saas.commons.Log;

/**
 * 数据同步，请求结果回调
 *
 */
abstract class TaskRequestCallback implements IHttpListener<String> {

    private BaseSyncTask mTask;

    TaskRequestCallback(BaseSyncTask task) {
        this.mTask = task;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

    }

    @Override
    public void onCacheSuccess(String s, String s1) {

    }

    @Override
    public void onResponseError(String errorMsg, String errorCode) {
        mTask.taskFinish();
        Log.i("sync " + mTask.taskName() + " failed : " + errorMsg);
    }

    /**
     * Network unavailability and network errors are routed into onResponseError with an empty
     * error code, so all three failures finish the task the same way.
     */
    @Override
    public void onNetworkUnavailable() {
        onResponseError("net unavailable", "");
    }

    @Override
    public void onNetworkError(String msg) {
        onResponseError("net error:" + msg, "");
    }

}
