/*
 * Sends API calls through OkGo, using BaseCommonHttp to build request bodies and write logs. The
 * post overloads narrow down to one that builds the JSON body and hands it to postOkGo. postSync
 * does the same but blocks the calling thread, and postRn posts a caller map as-is to a separate
 * path. File uploads go through postFile or postFiles to postFileByOkGo as a multipart form. The
 * asynchronous paths forward library callbacks to the IHttpListener and report per-action timing
 * to EventTrackHelper.
 */
package com.calnoren.saas.commons.okhttp;

import android.text.TextUtils;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.cache.CacheMode;
import cn.caltelio.okhttp.callback.AbsCallback;
import cn.caltelio.okhttp.callback.IHttpListener;
import cn.caltelio.okhttp.callback.StringCallback;
import cn.caltelio.okhttp.request.BaseRequest;
import cn.caltelio.okhttp.request.PostRequest;

import com.calnoren.common.app.IHttpInterface;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.mvp.SingleTipActivity;
import com.calnoren.saas.pojo.User;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CommonHttpOkGoImpl extends BaseCommonHttp implements IHttpInterface {
    private static final String INFO_NO_NET = "无网络";
    private static final String INFO_SUCCESS = "请求成功";
    private static final String INFO_NET_ERROR = "网络异常";

    /**
     * Code passed to listener.onResponseError by both callback classes below.
     */
    private static final String CODE_RESPONSE_ERROR = "-1";

    @Override
    public void postRn(String url, Map<String, Object> inParams, final AbsCallback<String> network) {
        String action = url;
        url = getBaseUrl() + "/pro" + url;

        String params = "";
        if(inParams != null){
            params = mGson.toJson(inParams);
        }

        printReqLog(params, url, action);

        PostRequest postRequest = OkGo.post(url).cacheMode(CacheMode.NO_CACHE).upJson(params);
        postRequest.execute(network);
    }

    @Override
    public void post(String action, Map<String, Object> inParams, IHttpListener<String> listener){
        post(action, inParams, null, listener);
    }

    @Override
    public void post(String action, Map<String, Object> inParams, Object entityParam, IHttpListener<String> listener){
        // The action is also used as the request tag.
        post(action, inParams, entityParam, action, listener);
    }

    @Override
    public void post(String action, Map<String, Object> map, Object entityParam, String tag, IHttpListener<String> listener) {
        // An empty body means a null action or a failed user check, so nothing is sent and the
        // listener gets no callback.
        String params = buildRequestParams(action, map, entityParam, listener);
        if(TextUtils.isEmpty(params)){
            Log.e(TAG, "post req is null");
            return;
        }
        postOkGo(action, params, tag, action, listener);
    }

    @Override
    public void postFile(String action, File file, String fileName, Map<String, String> inParams, IHttpListener<String> listener) {
        if (file == null) {
            return;
        }
        // An empty fileName falls back to the file's own name, which becomes the part's file name.
        fileName = TextUtils.isEmpty(fileName) ? file.getName() : fileName;
        Map<String, File> filesMap = new HashMap<>();
        filesMap.put(fileName, file);
        postFileByOkGo(false, action, filesMap, inParams, listener);
    }

    @Override
    public void postFiles(String action, Map<String, File> filesMap, Map<String, String> params, IHttpListener<String> listener) {
        // A null or empty map sends nothing and makes no listener callback.
        if (filesMap == null || filesMap.size() == 0) {
            return;
        }
        // true selects the mFiles form field instead of mFile.
        postFileByOkGo(true, action, filesMap, params, listener);
    }

    @Override
    public String getBaseUrl() {
        return NetWorkConfig.getBaseUrl();
    }

    /**
     * action goes into the action query parameter, the same parameter CookieInterceptor looks up.
     * On the post path, tag and key both equal the action.
     */
    private void postOkGo(final String action, String params, String tag, String key, final IHttpListener<String> listener) {
        String url = getBaseUrl() + "/OpenApi?action=" + action;
        final int reqIndex = printReqLog(params, url, action);

        PostRequest postRequest = OkGo.post(url).tag(tag).cacheMode(CacheMode.NO_CACHE).cacheKey(key).upJson(params);
        postRequest.execute(new StringCallback() {

            // Set in onPreExecute; the durations reported on success and on parse error are
            // measured from this value.
            private long startTimestamp = 0;

            @Override
            public void onNetworkUnavailable(BaseRequest request) {
                if(listener != null){
                    listener.onNetworkUnavailable();
                }
                // No request was made, so the reported time is 0.
                EventTrackHelper.trackApiTimeAndInfo(action, 0, INFO_NO_NET);
            }

            @Override
            public void onPreExecute(BaseRequest request) {
                startTimestamp = System.currentTimeMillis();
                if(listener != null){
                    listener.onPreExecute();
                }
            }

            @Override
            public void parseError(Call call, Exception e) {
                Log.e(TAG, "post rsp onError (" + reqIndex + ")" + Utils.getMessageByException(e));
                int trackTime = (int)(System.currentTimeMillis() - startTimestamp);
                // A parse error is logged and timed but not forwarded to the listener.
                EventTrackHelper.trackApiTimeAndInfo(action, trackTime, INFO_NET_ERROR);
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                printRspLog(reqIndex,true, response, action);
                if(listener != null){
                    listener.onResponseSuccess(body);
                }
                int trackTime = (int)(System.currentTimeMillis() - startTimestamp);
                EventTrackHelper.trackApiTimeAndInfo(action, trackTime, INFO_SUCCESS);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                printRspLog(reqIndex, false, response, action);
                if(listener != null){
                    // The message comes from the exception and the code is always -1; error
                    // responses are not timed.
                    listener.onResponseError(e.getMessage(), CODE_RESPONSE_ERROR);
                }
            }

            @Override
            public void onPostExecute(String s, Exception e) {
                if(listener != null){
                    listener.onPostExecute();
                }
            }
        });
    }

    /**
     * 同步请求（在子线程调用），参数与 post 相同；请求失败或返回非 2xx 时为 null
     */
    String postSync(String action, Map<String, Object> map, Object entityParam) {
        String params = buildRequestParams(action, map, entityParam, null);
        if (TextUtils.isEmpty(params)) {
            Log.e(TAG, "post req is null");
            return null;
        }
        String url = getBaseUrl() + "/OpenApi?action=" + action;
        int reqIndex = printReqLog(params, url, action);
        try {
            // This execute() blocks the calling thread until the response arrives, unlike the
            // callback form used by postOkGo.
            Response response = OkGo.post(url).tag(action).cacheMode(CacheMode.NO_CACHE).upJson(params).execute();
            printRspLog(reqIndex, response.isSuccessful(), response, action);
            if (!response.isSuccessful()) {
                // The body of an unsuccessful response is not read, so the response is closed
                // here.
                response.close();
                return null;
            }
            // string() reads and consumes the body, so it can be read only once.
            return response.body().string();
        } catch (Exception e) {
            // Any failure, including network errors, ends as null, the same as a non-2xx response.
            Log.e(TAG, "post sync error (" + reqIndex + ")" + Utils.getMessageByException(e));
            return null;
        }
    }

    private void postFileByOkGo(boolean isMulti, final String action, Map<String, File> filesMap, Map<String, String> inParams, IHttpListener<String> listener) {
        // Form fields start from the public fields. Unlike JSON posts there is no safetoken field
        // and no ignore list, so every upload needs a cid and a uid.
        Map<String, Object> params = buildPubParams();

        User user = AppCache.getInstance().getUser();
        String cid = "" + user.getCid();
        String uid = "" + user.getId();
        boolean isVaile = TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid);
        if(isVaile) {
            printLog("文件上传,用户信息异常");
            SingleTipActivity.openByUserError();
            return;
        }
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("timer", String.valueOf((new Date()).getTime()));
        params.put("accounttype", user.getAccounttype());

        if (inParams != null) {
            // These keys are removed from the caller's own map, which is changed in place, so the
            // values set above cannot be overridden.
            inParams.remove("cid");
            inParams.remove("uid");
            inParams.remove("timer");
            inParams.remove("sign");
            params.putAll(inParams);
        }

        String url = getBaseUrl() + "/" + action;

        // The logged params are the map's toString output, not JSON.
        final int reqIndex = printReqLog("isMultiFiles:" + isMulti + ",params:" + params.toString(), url, action);

        PostRequest request = OkGo.post(url);
        // A single file goes under mFile and several go under mFiles; each map key is sent as that
        // part's file name.
        String fildName = isMulti ? "mFiles": "mFile";
        for(Map.Entry<String, File> entry : filesMap.entrySet()){
            request.params(fildName, entry.getValue(), entry.getKey());
        }

        request.params(params, false).cacheMode(CacheMode.NO_CACHE);

        request.execute(new StringCallback() {

            private long startTimestamp = 0;

            @Override
            public void onNetworkUnavailable(BaseRequest request) {
                if(listener != null){
                    listener.onNetworkUnavailable();
                }
                EventTrackHelper.trackApiTimeAndInfo(action, 0, INFO_NO_NET);
            }

            @Override
            public void onPreExecute(BaseRequest request) {
                startTimestamp = System.currentTimeMillis();
                if(listener != null){
                    listener.onPreExecute();
                }
            }

            @Override
            public void parseError(Call call, Exception e) {
                // Unlike postOkGo, a parse error here is logged at info level.
                Log.i(TAG, "post rsp onError (" + reqIndex + ")" + Utils.getMessageByException(e));
                int trackTime = (int)(System.currentTimeMillis() - startTimestamp);
                EventTrackHelper.trackApiTimeAndInfo(action, trackTime, INFO_NET_ERROR);
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                printRspLog(reqIndex, true, response, action);
                if(listener != null){
                    listener.onResponseSuccess(body);
                }
                int trackTime = (int)(System.currentTimeMillis() - startTimestamp);
                EventTrackHelper.trackApiTimeAndInfo(action, trackTime, INFO_SUCCESS);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                printRspLog(reqIndex, false, response, action);
                if(listener != null){
                    listener.onResponseError(e.getMessage(), CODE_RESPONSE_ERROR);
                }
            }

            @Override
            public void onPostExecute(String s, Exception e) {
                if(listener != null){
                    listener.onPostExecute();
                }
            }
        });
    }
}
