package com.calnoren.saas.mvp;

import android.content.Context;

import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Result;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 网络请求回调：结果交给 onResponseBack，失败交给 onError；
 * onAyncResponse 在 onResponseBack 之前收到同一结果，用于先解析数据
 */
public abstract class MainCallBack implements Result {

    protected Context mContext;

    public MainCallBack() {
    }

    public MainCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onResponse(ResultRsp rspRet) {
        onAyncResponse(rspRet);
        onResponseBack(rspRet);
    }

    @Override
    public void onFailure(Call call, Exception e) {
        onError(call, e);
    }

    @Override
    public void onAfter() {
    }

    @Override
    public void onBefore(Request request) {
    }

    @Override
    public void inProgress(float progress) {
    }

    public void onAyncResponse(ResultRsp result) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponseBack(ResultRsp result);
}
