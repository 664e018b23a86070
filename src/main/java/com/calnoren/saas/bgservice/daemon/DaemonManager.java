/*
 * Starts and stops screen-broadcast handling through ScreenReceiver, and logs messages at error
 * level under the "PositionService" tag.
 */
package com.calnoren.saas.bgservice.daemon;

import android.content.Context;

import com.calnoren.saas.commons.Log;

public class DaemonManager {

    /**
     * Writes at error level despite its name, under the same tag that LocationBD uses.
     */
    public static void LogInfo(String msg) {
        Log.e("PositionService", msg);
    }

    /**
     * 启动
     */
    public static void start(Context context) {
        ScreenReceiver.register(context);
    }

    /**
     * 取消广播注册
     */
    public static void destroy(Context context) {
        ScreenReceiver.unRegister(context);
    }
}
