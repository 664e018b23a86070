package com.calnoren.common.utils;

import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * 通用工具：UUID
 */
public class CommonUtil {

    private static final String KEY_APP_UNIQUE_UUID = "app_unique_uuid";

    /**
     * 每次调用生成新的随机 UUID
     */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 应用安装内唯一的 UUID：首次生成后保存，之后一直返回同一个值
     */
    public static synchronized String getAppUniqueUUID() {
        String uuid = SPUtils.getInstance().getString(KEY_APP_UNIQUE_UUID, "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = getRandomUUID();
            SPUtils.getInstance().put(KEY_APP_UNIQUE_UUID, uuid);
        }
        return uuid;
    }
}
