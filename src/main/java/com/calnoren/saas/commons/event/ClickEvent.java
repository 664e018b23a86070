/*
 * Holds the event-key constants for tracking and a Builder that turns a key, a duration and
 * parameters into an Event. Explicit parameters are copied in first and the adapter's packaged
 * values after them, so adapter keys override parameters with the same key.
 */
package com.calnoren.saas.commons.event;

import java.util.HashMap;

/**
 * 点击事件对象
 */
public class ClickEvent {

    /**
     * Rate, Other and TimeCount are only groups of key strings; the values, not the field names,
     * reach the event.
     */
    public interface Rate {
        String workspace = "k_rate_workspace";

        String k_rate_all = "k_rate_all";
        String k_rate_bill = "k_rate_bill";
        String k_rate_addGoods = "k_rate_select_goods";
        String k_rate_message = "k_rate_message";
    }

    public interface Other {

        /* 单据提交耗时 */
        String k_other_commit = "k_other_commit";

        /* 登录类埋点 */
        String k_other_event_log = "k_other_event_log";

        /* 入口类统计(权限相关) */
        String k_other_entry_statistics = "k_other_entry_statistics";
    }

    public interface TimeCount {
        String LOGIN = "k_time_counting_login";

        String SYNC_DATA_IN_HOME_PAGE = "k_time_counting_loadingData";

        /* 同步客户 */
        String SYNC_CUSTOMER_INFO = "k_time_counting_customer_sync";

        /* 同步经销商品 */
        String SYNC_GOODS_INFO = "k_time_counting_goods_sync";

        /* 同步仓库 */
        String SYNC_WARE_HOUSE_INFO = "k_time_counting_warehouse_sync";

        /* 获取商品售价 */
        String SYNC_GOODS_PRICE_PLAN = "k_time_counting_goods_price_plan_sync";

        /* 同步本地与属具商品的关联关系 */
        String SYNC_GOODS_MATERIAL_RELATION = "k_time_counting_goods_material";
    }

    /**
     * Each build() creates a new Event from the current builder state; duration stays 0 unless
     * setDuration is called.
     */
    public static class Builder {
        private String eventKey;
        private int duration;
        private IValueAdapter adapter;
        private HashMap<String, String> eventParams = new HashMap<>();

        public Builder(String eventKey) {
            this.eventKey = eventKey;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Only one adapter is kept; a second call replaces the first. Chain adapters with
         * appendAdapter instead.
         */
        public Builder addAdapter(IValueAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder addOneEventParams(String k, String v) {
            this.eventParams.put(k, v);
            return this;
        }

        public Event build() {
            Event event = new Event();
            event.duration = duration;
            event.eventKey = eventKey;
            // getEventParams returns the event's own map, so putAll fills it in place.
            event.getEventParams().putAll(eventParams);

            if (adapter != null) {
                // packageValue is called once here, at build time; later changes to the adapter do
                // not reach the built event.
                event.getEventParams().putAll(adapter.packageValue());
            }

            return event;
        }
    }
}
