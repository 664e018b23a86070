/*
 * Routes debug, info and error logging to TinkerLog when openTinker is set, and to
 * android.util.Log otherwise. The flag is read on every call, so it can be switched at runtime.
 */
package com.dx168.patchsdk;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class PatchLog {
    /**
     * 是否打开tinker log
     */
    public static boolean openTinker = false;

    public static void d(String tag, String message) {
        if (openTinker) {
            TinkerLog.d(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (openTinker) {
            TinkerLog.i(tag, message);
        } else {
            Log.i(tag, message);
        }
    }


    public static void printErrStackTrace(String tag, Throwable e, String format, Object... args) {
        if (openTinker) {
            TinkerLog.printErrStackTrace(tag, e, format, args);
        } else {
            // Without Tinker, only the format string is logged at info level, and the throwable
            // and args are dropped.
            Log.i(tag, format);
        }
    }

}
