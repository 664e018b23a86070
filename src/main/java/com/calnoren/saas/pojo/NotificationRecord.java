package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 收到的通知记录（T_NOTIFICATION_RECORD）
 */
public class NotificationRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long msgId;
    private String title;
    private String content;
    private String activity;
    private Integer notificationActionType;
    private Date receiverTime;
    private Integer state;
    private Integer recordType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public Integer getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(Integer notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public Date getReceiverTime() {
        return receiverTime;
    }

    public void setReceiverTime(Date receiverTime) {
        this.receiverTime = receiverTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }
}
