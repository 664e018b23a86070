/*
 * Runs the daily data check on a background thread. run does nothing until the time stored by
 * DataCheckUtil has passed and today's check is still pending. It then asks CommonService for
 * inspection scripts and waits for the reply on this thread's own message loop. Each script is an
 * SQL query run through SaleBillDetailDao, checkData wraps each result with user and device
 * details, and uploadInspectionResults posts the whole batch. Scripts received from the server are
 * cached in the inspect_conf preferences, and that cache is the fallback when the fetch fails or
 * returns nothing.
 */
package com.calnoren.saas.dataCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DeviceUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.service.CommonService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCheckThread extends Thread {

    private static final String TAG = "DataCheckThread";

    Context mContext;
    /**
     * Holds the scheduled check time and whether today's check has already run.
     */
    DataCheckUtil mDataCheckUtil;
    SaleBillDetailDao mSaleBillDetailDao;
    private SharedPreferences inspectConf = null;

    public DataCheckThread(Context context) {
        mContext = context;
        mDataCheckUtil = new DataCheckUtil(context);
    }

    /**
     * Resolved from the shared DaoSession on first use rather than in the constructor.
     */
    public SaleBillDetailDao getSaleBillDetailDao() {
        if (mSaleBillDetailDao == null) {
            mSaleBillDetailDao = DaoSessionUtil.getDaoSession().getSaleBillDetailDao();
        }
        return mSaleBillDetailDao;
    }

    private SharedPreferences getInspectConf() {
        if (inspectConf == null) {
            inspectConf = mContext.getSharedPreferences("inspect_conf", Context.MODE_PRIVATE);
        }
        return inspectConf;
    }

    /**
     * Only a non-empty list overwrites the cached scripts, so an empty download keeps the last
     * usable set.
     */
    private void setInspectionScripts(List<InspectionScriptEntity> data) {
        if (data != null && data.size() > 0) {
            Gson gson = new Gson();
            String s = gson.toJson(data);
            getInspectConf().edit().putString("SCRIPT", s).apply();
        }
    }

    /**
     * Callers check the result for null and for an empty list before using it.
     */
    private List<InspectionScriptEntity> getInspectionScripts() {
        String string = getInspectConf().getString("SCRIPT", "");
        Gson gson = new Gson();
        return gson.fromJson(string, new TypeToken<List<InspectionScriptEntity>>() {
        }.getType());
    }

    @Override
    public void run() {
        if (mDataCheckUtil == null) {
            mDataCheckUtil = new DataCheckUtil(mContext);
        }

        //是否到时间
        if (System.currentTimeMillis() < mDataCheckUtil.getCheckTimestamp()) {
            // The thread ends without doing any work before the scheduled time, including when no
            // time was ever stored and the Long.MAX_VALUE default applies.
            return;
        } else {
            if (!mDataCheckUtil.isTodayChecked()) {
                // Prepares a Looper on this worker thread so the handler passed to the service can
                // receive its reply here. Looper.loop below then blocks this thread while it
                // delivers messages to handleMessage.
                Looper.prepare();
                CommonService.getInstance().getInspectionScripts(AppCache.getInstance().getUser().getCid(), new CommonHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case CommonService.GET_INSPECTION_FAIL:
                                // Today is marked as checked before the scripts run, so a failed
                                // fetch or upload is not retried until the next day.
                                mDataCheckUtil.setTodayChecked();
                                List<InspectionScriptEntity> scripts = getInspectionScripts();
                                JSONArray list = new JSONArray();
                                // With no cached scripts there is nothing to run, and nothing is
                                // uploaded.
                                if (scripts == null || scripts.size() == 0) {
                                    return;
                                }
                                for (InspectionScriptEntity script : scripts){
                                    list.put(checkData(script.inspectionId, script.getScript()));
                                }
                                uploadInspectionResults(list);
                                break;
                            case CommonService.GET_INSPECTION_OK:
                                mDataCheckUtil.setTodayChecked();
                                // On success msg.obj carries the script list as a JSONArray, which
                                // Gson converts into InspectionScriptEntity objects.
                                JSONArray jsonArray = (JSONArray) msg.obj;
                                List<InspectionScriptEntity> scriptsList = new ArrayList<>();
                                if(jsonArray.length() > 0) {
                                    String s = jsonArray.toString();
                                    Gson gson = new Gson();
                                    scriptsList = gson.fromJson(s,new TypeToken<List<InspectionScriptEntity>>() {
                                    }.getType());
                                }

                                // A non-empty download replaces the cache; otherwise the
                                // previously cached scripts are used.
                                if(scriptsList != null && scriptsList.size() > 0){
                                    setInspectionScripts(scriptsList);
                                }else{
                                    scriptsList = getInspectionScripts();
                                }

                                if(scriptsList == null || scriptsList.size() ==0) {
                                    return;
                                }

                                JSONArray scriptsResults = new JSONArray();
                                for (InspectionScriptEntity script : scriptsList) {
                                    scriptsResults.put(checkData(script.inspectionId,script.getScript()));
                                }
                                uploadInspectionResults(scriptsResults);
                                break;
                        }
                    }
                });
                Looper.loop();
            }
        }
    }

    //执行检查脚本并组装检查结果
    public JSONObject checkData(int id, String sql) {
        // The script's SQL is handed to getDataCheckEntities, which returns the result rows as a
        // JSONArray.
        JSONArray jsonArray = getSaleBillDetailDao().getDataCheckEntities(sql);
        JSONObject data = new JSONObject();
        // An empty result still yields an empty JSONObject, and it is added to the upload batch
        // like the filled ones.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return data;
        }
        try {
            data.put("inspectionId",String.valueOf(id));
            // cid and uid come from the logged-in user in AppCache and are sent as strings, as is
            // the inspection id.
            data.put("cid", AppCache.getInstance().getUser().getCid().toString());
            data.put("uid", AppCache.getInstance().getUser().getId().toString());
            data.put("platform", "Android");
            data.put("appVersion", 580);
            data.put("phoneVersion", DeviceUtil.getSDKVersion());
            MainApplication.getInstance();
            data.put("terminalNo", DeviceUtil.getMobileUUID(MainApplication.getContext()));
            data.put("phoneType", DeviceUtil.getBrandModel());
            data.put("result",jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        return data;
    }

    /**
     * The batch goes out as a single JSON body of the form {"results": [...]}. The callback
     * overrides only defer to AbstractResult, so failures are handled there and nothing is
     * retried.
     */
    public void uploadInspectionResults(JSONArray data){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("results",data);
        } catch (JSONException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        HttpUtils.post(Api.ACTION.UPLOAD_INSPETION_RESULT,new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                super.onResponse(resultRsp);
            }
        },jsonObject.toString());
    }

}
