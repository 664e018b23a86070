package com.calnoren.saas.pojo.server;

import com.calnoren.saas.commons.JsonUtils;
import org.json.JSONObject;
import java.io.Serializable;

/**
 * 预警消息（T_WARNING_ALERT）
 */
public class WarningAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String curDate;
    private String recDate;
    private String content;
    private Integer alarmType;
    private String uuid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public String getRecDate() {
        return recDate;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void toObject(JSONObject json) {
        setId(JsonUtils.getLong(json, "id"));
        setUuid(JsonUtils.getString(json, "msgid"));
        setTitle(JsonUtils.getString(json, "title"));
        setContent(JsonUtils.getString(json, "content"));
        setCurDate(JsonUtils.getString(json, "curDate"));
        setAlarmType(JsonUtils.getInt(json, "alarmType"));
    }
}
