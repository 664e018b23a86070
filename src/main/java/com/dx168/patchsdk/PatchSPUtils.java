package com.dx168.patchsdk;

import android.content.Context;

/**
 * 补丁 SDK 的本地设置（忽略的大版本、已加载的补丁版本）
 */
class PatchSPUtils {
    private static final String SP_NAME = "patchsdk";

    static String get(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    static void put(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
