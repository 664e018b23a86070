/*
 * Tracking value that reports the device's supported ABIs together with its brand and model. The
 * ABI list is read once in the constructor and turned into a display string and a key suffix;
 * packageScenesValue adds these on each call.
 */
package com.calnoren.saas.commons.event;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.calnoren.saas.commons.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EventArmValue extends BaseValue {
    private final String apis;
    private final String apisKey;

    /**
     * Example: ABIs {"arm64-v8a","armeabi-v7a"} give apisKey "_arm64v8a_armeabiv7a" and apis
     * "[arm64-v8a, armeabi-v7a]".
     */
    public EventArmValue() {
        String[] abis = DeviceUtils.getABIs();
        StringBuilder builder = new StringBuilder();
        for (String abi : abis) {
            builder.append("_").append(abi.replaceAll("-", ""));
        }
        apisKey = builder.toString();
        apis = Arrays.toString(abis);
        Log.e("Device ABI->" + apis);
    }

    @Override
    Map<String, String> packageScenesValue() {
        // Formatted as BRAND;MODEL, and used both as the value under the ABI key and as
        // arm_device.
        String device = Build.BRAND + ";" + Build.MODEL;
        Map<String, String> value = new HashMap<>();
        if (!TextUtils.isEmpty(apis)) {
            value.put("arm_all_info", apis);
            // The key carries the ABI set, e.g. "abi_arm64v8a_armeabiv7a", so counts per key show
            // which devices report that set.
            value.put("abi" + apisKey, device);

            if ("_armeabi-v7a".equals(apisKey)) {
                String armeabiInfo = "SDK:" + Build.VERSION.SDK_INT + "," + device + "," + ScreenUtils.getAppScreenWidth() + "x" + ScreenUtils.getAppScreenHeight();

                value.put("armeabi_info", "info->" + armeabiInfo);
            }

            value.put("arm_device", device);
        } else {
            value.put("arm_error", device);
        }

        return value;
    }
}
