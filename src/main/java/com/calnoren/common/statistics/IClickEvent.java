package com.calnoren.common.statistics;

import java.util.Map;

/**
 * describe: 事件
 */
public interface IClickEvent {
    /**
     * 事件KEY
     *
     * @return 事件KEY
     */
    String getEventKey();

    /**
     * 事件参数
     *
     * @return 事件参数
     */
    Map<String, Object> getEventParams();

    /**
     * 事件时长
     *
     * @return 事件时长
     */
    int getEventDuration();
}
