package com.calnoren.saas.config;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 应用级常量
 */
public class Constant {

    /** 热更新补丁版本，无补丁时为空 */
    public static String TinkerVersion = "";

    /**
     * 开发者模式：非正式环境（prd）即为开发者模式，可打开环境配置面板，小程序分享用体验版
     */
    public static boolean isDeveloperMode() {
        return !NetWorkConfig.ENV_PRD.equals(NetWorkConfig.getEnvType());
    }

    /**
     * 时间格式
     */
    public static class TimeFormat {
        public static final SimpleDateFormat format_1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        public static final SimpleDateFormat format_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        public static final SimpleDateFormat format_3 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        public static final SimpleDateFormat format_4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        public static final SimpleDateFormat format_5 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    }

    /**
     * 帮助页面
     */
    public static class URL {
        // 推单帮助
        public static final String help_push_order = "https://www.vendor.example/help_push_order.html";
    }
}
