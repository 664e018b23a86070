package com.calnoren.saas.bgservice;

import android.text.TextUtils;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一个轨迹点（表 T_POINTS，见 PositionDao）。经纬度和时间按字符串存；ext 是上报时附带的扩展信息
 * （见 PointExtInfo），存在 expandData 列。appState（场景：1 启动，2 前台，3 后台，4 签到，6 定时，
 * 0 未知）和 locType 只在处理时用，不入库。
 */
public class Point {

    private Long id;
    private String locTime;
    private String lon;
    private Float radius;
    private String lat;
    private Float speed;
    private Float direction;
    private String floor;
    private Double height;
    private String expandData;

    private int appState;
    private String locType;

    public Point() {
    }

    /**
     * 由一次定位结果填充本点；定位没有时间时用当前时间
     */
    public Point build(BDLocation loc) {
        lat = String.valueOf(loc.getLatitude());
        lon = String.valueOf(loc.getLongitude());
        radius = loc.getRadius();
        speed = loc.getSpeed();
        direction = loc.getDirection();
        floor = loc.getFloor();
        if (loc.hasAltitude()) {
            height = loc.getAltitude();
        }
        locType = String.valueOf(loc.getLocType());
        locTime = TextUtils.isEmpty(loc.getTime())
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                : loc.getTime();
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocTime() {
        return locTime;
    }

    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public Float getRadius() {
        return radius;
    }

    public void setRadius(Float radius) {
        this.radius = radius;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Float getDirection() {
        return direction;
    }

    public void setDirection(Float direction) {
        this.direction = direction;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getExpandData() {
        return expandData;
    }

    public void setExpandData(String expandData) {
        this.expandData = expandData;
    }

    public String getExt() {
        return expandData;
    }

    public void setExt(String ext) {
        this.expandData = ext;
    }

    public int getAppState() {
        return appState;
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }

    public String getLocType() {
        return locType;
    }

    public void setLocType(String locType) {
        this.locType = locType;
    }

    @Override
    public String toString() {
        return "Point{lat=" + lat + ", lon=" + lon + ", locTime=" + locTime + ", locType=" + locType
                + ", radius=" + radius + ", appState=" + appState + "}";
    }
}
