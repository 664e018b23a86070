package com.calnoren.saas.commons;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * 设备标识：首次生成一个 UUID 保存在本地，之后一直使用它（卸载重装后重新生成）
     */
    public static String getMobileUUID(Context context) {
        String uuid = SharedPreferenceUtil.getString(context, KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.putStringByCommit(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /** 系统版本，如 "35" */
    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** 品牌 型号 */
    public static String getBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
