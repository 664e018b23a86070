/*
 * Tracking entry points that wrap a value adapter into an event with ClickEvent.Builder and pass
 * it to track.
 */
package com.calnoren.saas.commons.event;

import com.calnoren.common.statistics.IClickEvent;

/**
 * track, trackDuration, trackApiTimeAndInfo and trackEventLog are empty, so nothing is sent; the
 * other methods build an Event and hand it to track.
 */
public class EventTrackHelper {

    /**
     * 上传点击事件
     */
    public static void track(IClickEvent clickEvent) {

    }

    public static void trackDuration(String timeKey, int durationMills) {

    }

    public static void trackApiTimeAndInfo(String key, int time, String info) {

    }

    public static void trackEventLog(String action) {

    }

    /**
     * 单据提交（在线时带上服务器返回的信息）
     */
    public static void trackBillCommit(int billType, boolean isOnline, String info) {
        EventValueCommit value = new EventValueCommit(billType);
        if (isOnline) {
            value.buildOnlineBill(info);
        } else {
            value.buildOfflineBill();
        }
        track(new ClickEvent.Builder(ClickEvent.Other.k_other_commit).addAdapter(value).build());
    }

    /**
     * 单据页的点击
     */
    public static void trackBillClick(String value, int billType) {
        // The bill type and clicked value are packaged by EventValueDefault under the k_rate_bill
        // key.
        track(new ClickEvent.Builder(ClickEvent.Rate.k_rate_bill)
                .addAdapter(new EventValueDefault().addBillType(billType).setValue(value)).build());
    }

    public static void trackDefaultEvent(String eventKey, String value) {
        track(new ClickEvent.Builder(eventKey).addAdapter(new EventValueDefault().setValue(value)).build());
    }

    /**
     * 添加商品（分类、方式）
     */
    public static void trackAddGoods(int billType, String category, String action) {
        track(new ClickEvent.Builder(ClickEvent.Rate.k_rate_addGoods)
                .addAdapter(new EventValueSelectGoods(billType).addCategoryAndAction(category, action)).build());
    }

    /**
     * General form of the helpers above, for any event key and adapter.
     */
    public static void trackAdapter(String eventKey, IValueAdapter adapter) {
        track(new ClickEvent.Builder(eventKey).addAdapter(adapter).build());
    }
}
