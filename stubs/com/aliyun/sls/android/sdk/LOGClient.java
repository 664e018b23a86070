/* Stand-in for the Aliyun SLS Android log SDK (cloud log service, not served): keeps the posted logs in memory. */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LOGClient {
    public long cacheLogTimeOut;
    public String project;
    public String logStore;

    private final String endpoint;
    private final List<PostLogRequest> posted = Collections.synchronizedList(new ArrayList<>());
    private final List<PostLogRequest> cached = Collections.synchronizedList(new ArrayList<>());

    public LOGClient(Context context, String endpoint, CredentialProvider provider, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        posted.add(request);
        SLSLog.log("post log to " + endpoint + "/" + request.logStoreName);
        if (callback != null) callback.onSuccess(request, new PostLogResult());
    }

    public void asyncInsertToDB(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) {
        cached.add(request);
    }

    /** Sends the logs kept by asyncInsertToDB. */
    public void uploadCacheLog() {
        synchronized (cached) {
            posted.addAll(cached);
            cached.clear();
        }
    }

    public List<PostLogRequest> getPostedRequests() {
        return posted;
    }

    public List<PostLogRequest> getCachedRequests() {
        return cached;
    }
}
