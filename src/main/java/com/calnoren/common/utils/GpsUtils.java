/*
 * Checks whether the GPS location provider is enabled and opens the system location settings
 * screen.
 */
package com.calnoren.common.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

public class GpsUtils {


    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public static boolean isOpenGsp(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A missing location service is reported as GPS off.
        if (locationManager == null)
            return false;

        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

    }


    /**
     * 跳转到手机设置
     */
    public static void  openGsp(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The context from Utils.getApp() is not an Activity, so NEW_TASK is needed to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
