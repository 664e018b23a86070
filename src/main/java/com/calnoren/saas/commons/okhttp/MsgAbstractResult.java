/*
 * Base adapter for MsgResult callbacks that supplies user-facing defaults. Before a request it
 * shows a short toast when Utils.checkNetWork reports no network, and on failure it shows a
 * generic request-error toast. The success, completion and progress callbacks do nothing, so
 * subclasses override only the ones they need.
 */
package com.calnoren.saas.commons.okhttp;

import android.content.Context;
import android.widget.Toast;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MsgResultRsp;
import com.calnoren.saas.commons.Utils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 功能简介：msg类型的网络响应基类
 */

public abstract class MsgAbstractResult implements MsgResult {
    private static final String TAG = "MsgAbstractResult";
    private Context context;

    public MsgAbstractResult(Context context) {
        this.context = context;
    }

    public void onBefore(Request request) {
        try {
            // Any exception from the network check or the toast, including one caused by a null
            // context, is logged and swallowed so the request carries on.
            if (!Utils.checkNetWork(context)) {
                Toast.makeText(context, context.getString(R.string.msg_net_iserr), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG ,"onbefore = " + e.getMessage());
        }
    }

    public void onFailure(Call call, Exception e) {
        try {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.msg_request_iserr), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e1) {
            Log.e(TAG ,"onFailure error = " + e1.getMessage());
        }
    }

    public void onResponse(String response) {
    }
    public void onResponse(MsgResultRsp msgResultRsp) {
    }

    public void onAfter() {
    }

    public void inProgress(float progress) {
    }
}
