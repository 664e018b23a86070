/*
 * Base callback for HttpUtils requests that gives every Result method a default, so subclasses
 * override only what they need. The defaults only report network trouble: onBefore checks
 * connectivity before the call and onFailure reacts to connection errors, both with the
 * msg_net_iserr toast; the other callbacks do nothing.
 */
package com.calnoren.saas.commons.okhttp;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;

import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Request;

public abstract class AbstractResult implements Result {

    private static final String TAG = "AbstractResult";
    private Context context;

    public AbstractResult(Context context) {
        this.context = context;
    }

    @Override
    public void onBefore(Request request) {
        // A failure inside the connectivity check is logged and swallowed, so onBefore itself
        // never throws.
        try {
            if (!Utils
                    .checkNetWork(context)) {
                ToastUtils.showShort(context.getString(R.string.msg_net_iserr));
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    @Override
    public void inProgress(float progress) {
    }

    @Override
    public void onFailure(Call call, Exception error) {
        // Only a ConnectException gets a toast; other errors, such as timeouts, are left to
        // subclasses.
        if (error instanceof ConnectException) {
            String rooString = context.getString(R.string.msg_net_iserr);
            ToastUtils.showShort(rooString);
        }
    }

    @Override
    public void onResponse(String key) {

    }

    @Override
    public void onResponse(ResultRsp res) {

    }

    @Override
    public void onAfter() {

    }
}
