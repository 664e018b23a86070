/*
 * Builds the JSON body sent for an API action and writes paired request and response log lines.
 * buildRequestParams merges the cached user's token and identity, a timestamp and the caller's
 * parameters into a sorted map, then wraps it in the fixed public fields from buildPubParams.
 * printReqLog returns a sequence number that the caller passes back to printRspLog, so a response
 * line can be matched to its request; both lines also carry a random per-process number.
 */
package com.calnoren.saas.commons.okhttp;

import android.text.TextUtils;

import cn.caltelio.okhttp.callback.IHttpListener;

import com.google.gson.Gson;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.mvp.SingleTipActivity;
import com.calnoren.saas.pojo.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import okhttp3.Response;

/**
 * HTTP请求辅助类
 */
class BaseCommonHttp {
    static final String TAG = "Http.OkGoImpl";

    /**多请求时作为序号*/
    private static int reqIndex = 1;

    /**进程标记*/
    private static final int progressIndex = (new Random()).nextInt(100000);

    protected Gson mGson = new Gson();

    private ApiLog mLogApi;

    BaseCommonHttp() {
        mLogApi = new ApiLogImpl();
    }

    /**
     * For these actions uid, cid and accounttype are not added and the user check is skipped;
     * safetoken is still sent.
     */
    private boolean isIgnoreAction(String action){
        return ("login".equals(action) || "getVercode".equals(action) || "getExperienceAccout".equals(action)
                || "saveExperienceAccout".equals(action) || "restpass".equals(action)
                || "afterLogin".equals(action));
    }

    /**
     * Returns null when action is null, and an empty string when the user check fails, after
     * opening the user-error screen; callers treat either one as "do not send". A TreeMap keeps
     * keys sorted, so the JSON key order is stable.
     */
    String buildRequestParams(String action, Map<String, Object> inParams, Object entityParam, IHttpListener<String> listener){
        if (action == null) {
            return null;
        }
        TreeMap<String, Object> params = new TreeMap<>();
        User loginUser = AppCache.getInstance().getUser();
        params.put("safetoken", loginUser.getSafeToken());
        if(!isIgnoreAction(action)){
            String cid = "" + loginUser.getCid();
            String uid = "" + loginUser.getId();
            boolean isVaile = TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid);
            if(isVaile) {
                printLog("接口请求,用户信息异常->" + action);
                SingleTipActivity.openByUserError();
                return "";
            }
            params.put("uid", uid);
            params.put("cid", cid);
            params.put("accounttype", "" + loginUser.getAccounttype());
        }

        params.put("timer", String.valueOf((new Date()).getTime()));
        if (inParams != null) {
            // Applied after the built-in keys, so a caller value for safetoken, uid, cid,
            // accounttype or timer replaces the one set above.
            params.putAll(inParams);
        }

        Map<String, Object> jsonParams = buildPubParams();

        jsonParams.put("action", action);
        if(entityParam == null){
            jsonParams.put("params", params);
            // Only when there is no entity: exclude lists every params key except cid, timer and
            // uid, in sorted order.
            List<String> exclude = getDefaultExclude(params);
            if(!exclude.isEmpty()){
                jsonParams.put("exclude", exclude);
            }
        }else{
            jsonParams.put("reqEntry", entityParam);
            jsonParams.put("params", params);
        }
        return mGson.toJson(jsonParams);
    }

    /**
     * 构造公共参数
     */
    protected TreeMap<String, Object> buildPubParams() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("version", 76);
        params.put("appVersion", HttpUtils.getAppVersion());
        params.put("platType", "android");
        return params;
    }

    /**
     * Example: keys accounttype, cid, goodsId, safetoken, timer and uid give [accounttype,
     * goodsId, safetoken].
     */
    private List<String> getDefaultExclude(TreeMap<String, Object> params){
        List<String> exclude = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if(!"cid".equals(key) && !"timer".equals(key) && !"uid".equals(key)){
                exclude.add(key);
            }
        }
        return exclude;
    }

    /**
     * 打印请求日志
     */
    int printReqLog(String params, String url, String action) {
        // Post-increment, so the first request is numbered 1; callers pass the returned number to
        // printRspLog for the matching response line.
        int index = reqIndex++;
        // 日志中隐藏 safetoken
        String logParams = params == null ? null
                : params.replaceAll("\"safetoken\":\"[^\"]*\"", "\"safetoken\":\"***\"");
        Log.i(TAG, "接口请求 post(" + index + "-" + progressIndex + ") url=" + url + " ,params=" + logParams );
        return index;
    }

    void printRspLog(int index, boolean isSuccess, Response response, String action){
        String traceId = "";
        if(response != null){
            // Prefers the traceid header and falls back to x-b3-traceid when traceid is missing or
            // empty; the value stays empty when response is null.
            traceId = response.header("traceid", "");
            if("".equals(traceId)){
                traceId = response.header("x-b3-traceid", "");
            }
        }
        String result = isSuccess ? "成功" : "失败";
        Log.i(TAG, "接口返回 post(" + index + "-" + progressIndex + ") action=" + action + ",result:" + result + ",traceId:" + traceId);
    }

    void printLog(String content){
        Log.i(TAG, content);
    }
}
