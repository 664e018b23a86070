package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 业务员轨迹上的一个停留点：位置、停留的起止时间和时长（秒）
 */
public class RouteStayPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double latitude;
    private Double longitude;
    private String startTime;
    private String endTime;
    private int duration;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
