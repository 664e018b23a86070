package com.almevio.library.utils;

import android.util.Log;

/**
 * 库内日志，统一 TAG 输出到 Logcat
 */
public class Logger {

    private static final String TAG = "almevio";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
