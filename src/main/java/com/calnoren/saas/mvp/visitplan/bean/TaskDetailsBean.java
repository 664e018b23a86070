/*
 * One customer entry in a visit task: its contact details, address, coordinates and own state,
 * plus copies of the parent task's state and type. build fills a new entry from a Consumer with
 * state 1. countDistance fills the public distance from the current location, and the activity
 * sets style and the copied task fields before the entry is displayed.
 */
package com.calnoren.saas.mvp.visitplan.bean;

import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.pojo.server.Consumer;

import java.io.Serializable;

/**
 * 拜访任务-客户
 */
public class TaskDetailsBean implements Serializable {
    private int id;
    private long consumerId;
    private String consumerName;
    private String contactTel;
    private String address;//地址
    private double addrLat, addrLng;//地址位置
    private int type;//同任务类型
    private int visitTaskId;//任务ID
    private int state;//状态
    /**
     * Meters. It stays 0 until countDistance runs.
     */
    public int distance;//距离自己的距离(m)
    /**
     * A value of 2 makes CustomerInfoBar hide the phone, map and distance.
     */
    public int style;//style=2仅用于展示
    private String expirationTime;
    private int visitRecordId;//拜访id
    private int visitTaskState;
    /**
     * Copied from the parent task. isBossTask reads this field, not type.
     */
    private int visitTaskType;

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public int getVisitTaskId() {
        return visitTaskId;
    }

    public int getId() {
        return id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public long getConsumerId() {
        return consumerId;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public double getAddrLat() {
        return addrLat;
    }

    public double getAddrLng() {
        return addrLng;
    }

    public boolean isBossTask() {
        return visitTaskType == 1;
    }

    //--------------------------------------------构建客户-----------------------------------------

    public void countDistance() {
        //计算当前位置与当前客户的距离
        distance = LocationHelper.getInstance().getDistanceToSelf(addrLat, addrLng);
    }

    /**
     * @param consumer:客户
     */
    public TaskDetailsBean build(Consumer consumer) {
        // Returns this so the call can chain, as in new TaskDetailsBean().build(consumer). id and
        // visitTaskId stay 0.
        address = consumer.getAddress();
        addrLat = consumer.getAddrLat();
        addrLng = consumer.getAddrLng();
        consumerId = consumer.getId();
        consumerName = consumer.getName();
        contactTel = consumer.getContactTel();
        // New entries always start in state 1.
        state = 1;
        return this;
    }

    public void setVisitTaskType(int visitTaskType) {
        this.visitTaskType = visitTaskType;
    }

    public void setVisitTaskState(int visitTaskState) {
        this.visitTaskState = visitTaskState;
    }

    public int getVisitRecordId() {
        return visitRecordId;
    }

    public int getVisitTaskState() {
        return visitTaskState;
    }

    public boolean isSupportCancel() {
        // Same rule as TaskBean.isSupportCancel, but it reads the copied visitTaskState, which is
        // 0 (cancellable) until setVisitTaskState runs.
        return visitTaskState != 3 && visitTaskState != 4;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
