package com.calnoren.saas;

import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;

/**
 * 崩溃记录开关：打开后未捕获的异常先写入磁盘日志（可随日志上传），再交给原来的处理器
 */
public class AppCrashHelper {
    private static final String TAG = "AppCrash";

    private static Thread.UncaughtExceptionHandler sDefaultHandler;

    public static synchronized void changeCrashState(boolean isEnable) {
        if (isEnable) {
            if (sDefaultHandler != null) {
                return;
            }
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            sDefaultHandler = defaultHandler;
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                Log.writeLogToDisk(TAG, "crash in " + thread.getName() + ":" + Utils.getMessageByException(e));
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, e);
                }
            });
        } else if (sDefaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(sDefaultHandler);
            sDefaultHandler = null;
        }
    }
}
