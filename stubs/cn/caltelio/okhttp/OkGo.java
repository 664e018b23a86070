// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): builds requests and runs them on one
// okhttp3 client, reporting to the callback on the main thread; requests can be cancelled by tag.
package cn.caltelio.okhttp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;

import cn.caltelio.okhttp.callback.AbsCallback;
import cn.caltelio.okhttp.request.BaseRequest;
import cn.caltelio.okhttp.request.PostRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
    private OkHttpClient mClient;
    private Application mContext;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** 传入 Application 后，发请求前检查网络 */
    public static void init(Application app) {
        INSTANCE.mContext = app;
    }

    public OkGo addInterceptor(Interceptor interceptor) {
        mBuilder.addInterceptor(interceptor);
        mClient = null;
        return this;
    }

    /** null 时用系统代理 */
    public OkGo setProxy(Proxy proxy) {
        mBuilder.proxy(proxy);
        mClient = null;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = mBuilder.build();
        }
        return mClient;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** 取消 tag 相同的排队中和进行中的请求 */
    public static void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = getInstance().getOkHttpClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private boolean isNetworkAvailable() {
        if (mContext == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public <T> void execute(final BaseRequest request, Request okRequest, final AbsCallback<T> callback) {
        mDelivery.post(() -> callback.onPreExecute(request));
        if (!isNetworkAvailable()) {
            mDelivery.post(() -> {
                callback.onNetworkUnavailable(request);
                callback.onPostExecute(null, null);
            });
            return;
        }
        getOkHttpClient().newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    sendFailResult(call, response, new IOException("HTTP " + response.code()), callback);
                    return;
                }
                try {
                    final T t = callback.convertSuccess(response);
                    mDelivery.post(() -> {
                        callback.onSuccess(t, call, response);
                        callback.onPostExecute(t, null);
                    });
                } catch (Exception e) {
                    sendFailResult(call, response, e, callback);
                }
            }
        });
    }

    private <T> void sendFailResult(final Call call, final Response response, final Exception e, final AbsCallback<T> callback) {
        mDelivery.post(() -> {
            callback.parseError(call, e);
            callback.onError(call, response, e);
            callback.onPostExecute(null, e);
        });
    }
}
