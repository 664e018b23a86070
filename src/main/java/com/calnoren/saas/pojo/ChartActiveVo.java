/*
 * Plain value object for one consumer row in an activity chart: area id and name, consumer id,
 * name and short name, the latest sign-in and work times as text, and counts of days without a
 * visit or a sale. Every field starts null and passes through its getter and setter unchanged,
 * with no checks or conversion.
 */
package com.calnoren.saas.pojo;

public class ChartActiveVo {
    private String areaId;
    private String areaName;
    private Long consumerId;
    private String consumerName;
    //签到时间
    private String maxSigninTime;
    //修改时间
    private String maxWorkTime;
    //简称
    private String shortName;
    //几天为出现客户
    private Long unvisitdays;
    /**
     * Boxed Long like unvisitdays, so an absent count stays null, and a caller that unboxes it
     * into a long must check for null first.
     */
    private Long unsaledays;

    /**
     * Reads cid, which is declared further down the class; Java lets methods refer to fields that
     * are declared later.
     */
    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    //ID
    private Long cid;
    /**
     * Kept as a single string; this class neither splits it nor checks its contents.
     */
    private String c_typeChain;

    public String getC_typeChain() {
        return c_typeChain;
    }

    public void setC_typeChain(String c_typeChain) {
        this.c_typeChain = c_typeChain;
    }

    public Long getUnsaledays() {
        return unsaledays;
    }

    public void setUnsaledays(Long unsaledays) {
        this.unsaledays = unsaledays;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getMaxSigninTime() {
        return maxSigninTime;
    }

    public void setMaxSigninTime(String maxSigninTime) {
        this.maxSigninTime = maxSigninTime;
    }

    public String getMaxWorkTime() {
        return maxWorkTime;
    }

    public void setMaxWorkTime(String maxWorkTime) {
        this.maxWorkTime = maxWorkTime;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Long getUnvisitdays() {
        return unvisitdays;
    }

    public void setUnvisitdays(Long unvisitdays) {
        this.unvisitdays = unvisitdays;
    }


}
