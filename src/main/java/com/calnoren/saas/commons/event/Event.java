/*
 * Plain IClickEvent holder whose key and duration fields are set directly by ClickEvent.Builder in
 * the same package.
 */
package com.calnoren.saas.commons.event;

import com.calnoren.common.statistics.IClickEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击事件
 */
public class Event implements IClickEvent {
    private HashMap<String, Object> eventParams = new HashMap<>();

    /* event key */
    protected String eventKey;

    /* duration */
    protected int duration;

    @Override
    public String getEventKey() {
        return eventKey;
    }

    @Override
    public int getEventDuration() {
        return duration;
    }

    @Override
    public Map<String, Object> getEventParams() {
        // Hands out the live map rather than a copy, which is how the builder fills in parameters.
        return eventParams;
    }
}
