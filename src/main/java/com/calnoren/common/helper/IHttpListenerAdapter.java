/*
 * Adapter for IHttpListener that leaves onResponseSuccess abstract and gives every other callback
 * an empty body, so a subclass overrides only the outcomes it cares about.
 */
package com.calnoren.common.helper;

import cn.caltelio.okhttp.callback.IHttpListener;

public abstract class IHttpListenerAdapter<T> implements IHttpListener<T> {

    @Override
    public abstract void onResponseSuccess(T data);

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onResponseError(String errorMsg, String errorCode) {

    }

    @Override
    public void onNetworkError(String errorMsg) {

    }

    @Override
    public void onCacheSuccess(T data, String errorMsg) {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute() {

    }
}
