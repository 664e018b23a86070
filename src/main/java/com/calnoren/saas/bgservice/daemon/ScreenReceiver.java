package com.calnoren.saas.bgservice.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calnoren.saas.bgservice.PointExtInfo;

/**
 * 亮屏/锁屏广播：记下屏幕状态，随轨迹点的扩展信息上报
 */
public class ScreenReceiver extends BroadcastReceiver {

    private static ScreenReceiver sReceiver;

    public static synchronized void register(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(sReceiver, filter);
    }

    public static synchronized void unRegister(Context context) {
        if (sReceiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (IllegalArgumentException ignore) {
        }
        sReceiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            PointExtInfo.screen = "亮";
            DaemonManager.LogInfo("screen on");
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            PointExtInfo.screen = "灭";
            DaemonManager.LogInfo("screen off");
        }
    }
}
