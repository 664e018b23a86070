/*
 * Fetches the company configuration at startup and caches it. getGlobalConfig calls the optional
 * listener's onFinished in three cases: at once when there is no network, on request failure, or
 * after the response work is queued on an IO thread. That work reads the "company" object and maps
 * it with Gson to CompanyConfig. It then stores the result in AppCache and writes the raw JSON to
 * company_config.json.
 */
package com.calnoren.saas.service;

import android.content.Context;

import com.google.gson.Gson;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.CompanyConfig;

import okhttp3.Call;

import org.json.JSONObject;

public class GetServerData   {

    private static final String TAG = "GetServerData";
    private Context context;


    public GetServerData(Context context) {
        this.context = context;
    }

    public void getGlobalConfig(final SyncDataProcess.OnStartupListener onStartupListener)  {
        // Offline, no request is made and startup continues at once.
        if (!Utils.checkNetWork(context)){
            if (onStartupListener != null) {
                onStartupListener.onFinished();
            }
            return;
        }
        HttpUtils.post(Api.ACTION.GETGLOBALCONFIG, new AbstractResult(this.context) {

            @Override
            public void onFailure(Call call, Exception e) {
                if (onStartupListener != null) {
                    onStartupListener.onFinished();
                }
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                // Parsing, caching and the disk write run off the calling thread. The onFinished
                // call below does not wait for them, so the config may not yet be in AppCache when
                // it fires.
                TaskExecutor.ioMThread(() -> {
                    JSONObject data;
                    try {
                        data = (JSONObject) JsonUtils.getObject((JSONObject)(resultRsp.getRetData()), "company",
                                                   null);
                        // A response without a "company" object leaves both the cached config and
                        // the file unchanged.
                        if (data == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        CompanyConfig config =
                                gson.fromJson(data.toString(), CompanyConfig.class);
                        if(config!=null){
                            AppCache.getInstance().setCompanyConfig(config);
                            JsonUtils.writeToDisk("company_config.json", data.toString());
                        }

                    } catch (Exception e) {
                        // Parse or write failures are only printed, and any earlier cached config
                        // stays in place.
                        e.printStackTrace();
                    }
                });
                if (onStartupListener != null) {
                    onStartupListener.onFinished();
                }
            }
        });
    }
}
