package com.calnoren.saas.commons.event;

import com.calnoren.common.statistics.IClickEvent;

/**
 * All three methods are empty, so calling them sends nothing.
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
}
