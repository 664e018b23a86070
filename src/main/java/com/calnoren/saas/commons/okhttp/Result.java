/*
 * HttpUtils calls onBefore when a request starts, onResponse with raw or parsed replies, onFailure
 * on errors and onAfter at the end.
 */
package com.calnoren.saas.commons.okhttp;

import com.calnoren.saas.commons.ResultRsp;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 回调函数
 */
public interface Result{
    void onResponse(String response);

    void onResponse(ResultRsp rspRet);

    void onFailure(Call call, Exception e);

    void onAfter();

    void onBefore(Request request);

    void inProgress(float progress);
}
