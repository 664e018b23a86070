/* Stand-in for the Aliyun SLS Android log SDK (cloud log service, not served): keeps the posted logs in memory. */
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI, WIFI_ONLY }

    private int connectionTimeout;
    private int socketTimeout;
    private int maxConcurrentRequest;
    private int maxErrorRetry;
    private NetworkPolicy connectType = NetworkPolicy.WWAN_OR_WIFI;
    private boolean cachable;
    private int mergeMaxCacheNum;
    private int cacheLogScanTime;

    public void setConnectionTimeout(int v) { connectionTimeout = v; }
    public void setSocketTimeout(int v) { socketTimeout = v; }
    public void setMaxConcurrentRequest(int v) { maxConcurrentRequest = v; }
    public void setMaxErrorRetry(int v) { maxErrorRetry = v; }
    public void setConnectType(NetworkPolicy v) { connectType = v; }
    public void setCachable(boolean v) { cachable = v; }
    public void setMergeMaxCacheNum(int v) { mergeMaxCacheNum = v; }
    public void setCacheLogScanTime(int v) { cacheLogScanTime = v; }
}
