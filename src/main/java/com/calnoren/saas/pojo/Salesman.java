package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 业务员
 */
public class Salesman implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phone;
    private String userRealname;
    private String userType;
    private String deviceNo;
    private int signInExceptionCount;
    private int visitConsumerCount;
    private int notVisitConsumerCountInSomeDay;
    private boolean showNoRecentVisit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserRealname() {
        return userRealname;
    }

    public void setUserRealname(String userRealname) {
        this.userRealname = userRealname;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public int getSignInExceptionCount() {
        return signInExceptionCount;
    }

    public void setSignInExceptionCount(int signInExceptionCount) {
        this.signInExceptionCount = signInExceptionCount;
    }

    public int getVisitConsumerCount() {
        return visitConsumerCount;
    }

    public void setVisitConsumerCount(int visitConsumerCount) {
        this.visitConsumerCount = visitConsumerCount;
    }

    public int getNotVisitConsumerCountInSomeDay() {
        return notVisitConsumerCountInSomeDay;
    }

    public void setNotVisitConsumerCountInSomeDay(int notVisitConsumerCountInSomeDay) {
        this.notVisitConsumerCountInSomeDay = notVisitConsumerCountInSomeDay;
    }

    public boolean isShowNoRecentVisit() {
        return showNoRecentVisit;
    }

    public void setShowNoRecentVisit(boolean showNoRecentVisit) {
        this.showNoRecentVisit = showNoRecentVisit;
    }
}
