/*
 * Settings for event tracking: a map of common event parameters and a page converter. A config is
 * created only through the nested Builder, whose chained calls collect values and whose build
 * places those references into a new config.
 */
package com.calnoren.common.statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * describe: 数据统计SDK配置参数
 */
public class AppEventConfig {
    private HashMap<String, String> pubEventParams;
    private IPageConvert pageAdapter;

    private AppEventConfig() {
    }

    /**
     * Returns null when no non-empty map was ever added through the Builder.
     */
    public HashMap<String, String> getPubEventParams() {
        return pubEventParams;
    }

    public IPageConvert getPageAdapter() {
        return pageAdapter;
    }

    /**
     * 构造器建议
     */
    public static class Builder {
        private HashMap<String, String> pubParams;
        private IPageConvert pageAdapter;

        /**
         * 添加公共参数
         *
         * @param Map 公共参数Map
         */
        public Builder addPubEvent(Map<String, String> Map) {
            if (Map == null || Map.isEmpty()) {
                return this;
            }
            if (pubParams == null) {
                pubParams = new HashMap<>();
            }
            // Later maps overwrite earlier values for the same key; the map stays null until a
            // non-empty one arrives.
            pubParams.putAll(Map);
            return this;
        }

        /**
         * 页面适配器
         */
        public Builder setPageAdapter(IPageConvert pageAdapter) {
            this.pageAdapter = pageAdapter;
            return this;
        }

        /**
         * 输出
         *
         * @return 配置参数
         */
        public AppEventConfig build() {
            AppEventConfig config = new AppEventConfig();
            // The builder's own map is handed over, so calling addPubEvent after build also
            // changes this config.
            config.pubEventParams = pubParams;
            config.pageAdapter = pageAdapter;
            return config;
        }
    }
}
