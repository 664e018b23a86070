package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 埋点事件（T_EVENT_LOG）
 */
public class EventLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String eventType;
    private String userIdTyped;
    private String deviceId;
    private String deviceType;
    private String source;
    private String action;
    private String property;
    private String eventTime;
    private String createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getUserIdTyped() {
        return userIdTyped;
    }

    public void setUserIdTyped(String userIdTyped) {
        this.userIdTyped = userIdTyped;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
