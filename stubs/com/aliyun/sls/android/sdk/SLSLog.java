/* Stand-in for the Aliyun SLS Android log SDK (cloud log service, not served): keeps the posted logs in memory. */
package com.aliyun.sls.android.sdk;

public class SLSLog {
    public interface LogCallback {
        void print(String tag, String content);
    }

    public static LogCallback callback;
    private static boolean enabled = true;

    public static void disableLog() {
        enabled = false;
    }

    static void log(String content) {
        if (enabled && callback != null) callback.print("SLSLog", content);
    }
}
