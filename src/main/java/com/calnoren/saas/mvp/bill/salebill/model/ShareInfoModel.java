/*
 * Fetches share information for a sale order and turns the reply into a ShareInfo for the caller.
 * requestShareInfo posts the given params under a fixed tag and wraps the caller's listener in a
 * String listener. That wrapper parses the JSON body and forwards every lifecycle callback.
 * onCleared cancels the tagged request so a cleared model stops its pending call.
 */
package com.calnoren.saas.mvp.bill.salebill.model;

import cn.caltelio.okhttp.OkGo;

import com.almevio.library.utils.Logger;
import com.calnoren.common.base.BaseAppModel;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoModel extends BaseAppModel {
    /**
     * The request in requestShareInfo and the cancel in onCleared both use this tag, so the two
     * must stay in step or cancelling misses the call.
     */
    private static final String TAG_REQUEST_SHARE_INFO = "FLAG_SHARE_INFO_REQ";

    public void requestShareInfo(Map<String, String> params, final IHttpListenerAdapter<ShareInfo> listener) {
        HttpUtils.postOkgo(Api.ACTION.GETSALEORDERSHAREINFO, params, TAG_REQUEST_SHARE_INFO, new IHttpListenerAdapter<String>() {
            @Override
            public void onResponseSuccess(String response) {
                // An empty body is reported as an error with code "error_empty_response" and never
                // reaches JSON parsing.
                if (StringUtils.isEmpty(response)) {
                    Logger.e("service return null string");
                    if (listener != null) {
                        listener.onResponseError("response empty", "error_empty_response");
                    }
                    return;
                }

                try {
                    JSONObject JSONObject = new JSONObject(response);
                    // optBoolean yields false when "result" is missing or not a boolean, so such a
                    // reply is handled as a server failure.
                    boolean isSuccessful = JSONObject.optBoolean("result");
                    if (isSuccessful) {
                        // optJSONObject returns null when "retData" is absent, and parseShareInfo
                        // then returns null, so the listener's success callback can receive null.
                        JSONObject dataObj = JSONObject.optJSONObject("retData");
                        ShareInfo data = parseShareInfo(dataObj);
                        if (listener != null) {
                            listener.onResponseSuccess(data);
                        }
                    } else {
                        if (listener != null) {
                            String msg = JSONObject.optString("info");
                            // optString gives an empty string for a missing key, so the error
                            // callback may get an empty message or code.
                            String code = JSONObject.optString("errCode");
                            listener.onResponseError(msg, code);
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("parse service response string to json error: " + e.getLocalizedMessage());
                    if (listener != null) {
                        listener.onResponseError("parse json object error", "error_parse_json");
                    }
                }
            }

            // Each pass-through callback checks for a null listener, so requestShareInfo works
            // with a null listener and simply discards the outcome.
            @Override
            public void onPreExecute() {
                if (listener != null) {
                    listener.onPreExecute();
                }
            }

            @Override
            public void onResponseError(String msg, String code) {
                if (listener != null) {
                    listener.onResponseError(msg, code);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (listener != null) {
                    listener.onNetworkUnavailable();
                }
            }

            @Override
            public void onNetworkError(String msg) {
                if (listener != null) {
                    listener.onNetworkError(msg);
                }
            }

            @Override
            public void onPostExecute() {
                if (listener != null) {
                    listener.onPostExecute();
                }
            }
        });
    }

    /**
     * Every field is read with an opt getter, so missing keys become 0 or an empty string rather
     * than exceptions. For example, {"storeType":1} gives storeType 1 (STORE_TYPE_SPECIAL),
     * promotionType 0 and all strings empty.
     */
    public ShareInfo parseShareInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        ShareInfo data = new ShareInfo();
        data.storeType = json.optInt("storeType");
        data.promotionTitle = json.optString("promotionTitle");
        data.promotionType = json.optInt("promotionType");
        data.goodsPicUrl = json.optString("goodsPicUrl");
        data.phone = json.optString("phone");
        data.mxAppId = json.optString("mxAppId");
        data.singleCodeUrl = json.optString("singleCodeUrl");
        return data;
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Runs after the base cleanup and cancels whatever request is still pending under the
        // share-info tag.
        OkGo.cancelTag(TAG_REQUEST_SHARE_INFO);
    }
}
