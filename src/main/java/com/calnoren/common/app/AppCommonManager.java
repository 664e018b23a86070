/*
 * Holds process-wide static hooks for HTTP requests, operator logging and event tracking, each
 * installed by its own init method. The HTTP getter throws a RuntimeException if initHttp was
 * never called. The event getter and writeToDisk instead fall back to Logcat on first use when
 * nothing was installed.
 */
package com.calnoren.common.app;

import android.util.Log;

import java.util.Map;

public class AppCommonManager {

    private static IHttpInterface mHttpRequest;

    public static void initHttp(IHttpInterface iHttpRequest) {
        mHttpRequest = iHttpRequest;
    }

    public static IHttpInterface getHttpRequest() {
        // Throws instead of returning null, so any HTTP use before initHttp fails at the call
        // site.
        if (mHttpRequest == null) throw new RuntimeException("common request not init");
        return mHttpRequest;
    }

    private static IOperatorLog mLog;

    public static void initLog(IOperatorLog opLog) {
        mLog = opLog;
    }

    private static IEventLogInterface mEventLog;

    public static void initEventLog(IEventLogInterface eventLog) {
        mEventLog = eventLog;
    }

    /**
     * 埋点事件；未设置实现时只输出到 Logcat
     */
    public static IEventLogInterface getEventLogInterface() {
        // The Logcat fallback is built once and stored in mEventLog, so a later initEventLog call
        // replaces it.
        if (mEventLog == null) {
            mEventLog = new IEventLogInterface() {
                @Override
                public void addNormalEvent(String event) {
                    Log.i("EventLog", event);
                }

                @Override
                public void addNormalEvent(String event, Map<String, String> attributes) {
                    Log.i("EventLog", event + " " + attributes);
                }
            };
        }
        return mEventLog;
    }

    /**
     * 打印操作日志，未设置日志实现时默认输出到 Logcat
     */
    public static void writeToDisk(String tag, String content) {
        // Log::i fits IOperatorLog because print takes the same tag and message strings; the
        // default is stored, and a later initLog call replaces it.
        if (mLog == null) mLog = Log::i;
        mLog.print(tag, content);
    }


}
