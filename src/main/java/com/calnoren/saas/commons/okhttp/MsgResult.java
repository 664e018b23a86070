/*
 * Callback contract for msg-type requests: onBefore runs first, then onFailure or an onResponse
 * variant, then onAfter, with inProgress reporting download progress.
 */
package com.calnoren.saas.commons.okhttp;

import com.calnoren.saas.commons.MsgResultRsp;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 功能简介：msg类型的网络响应基类
 */

public interface MsgResult {

    /*
       * 请求前调用
       */
    public void onBefore(Request request);

    /*
       * 请求失败调用
       */
    public void onFailure(Call call, Exception e);

    /*
       * 请求成功后调用
       */
    public void onResponse(String response);

    /**
     * Success callback that receives the reply as a MsgResultRsp instead of raw text.
     */
    public void onResponse(MsgResultRsp msgResultRsp);

    /*
     * 请求完成后调用
     */
    public void onAfter();

    /*
     * 文件下载进度
     */
    public void inProgress(float progress);

}
