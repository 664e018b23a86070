/*
 * Plain holder for an order detail header: remark, bill type, bill id, order number text and a
 * target Class, each with a getter and setter and no checks; numeric fields default to 0 until
 * set.
 */
package com.calnoren.saas.mvp.visit.model;

public class OrderDetailItemTitle {

    private String remark;
    private int billType;
    private long billId;
    private String orderNoInfo;
    private Class targetClass;

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    public String getOrderNoInfo() {
        return orderNoInfo;
    }

    /**
     * The parameter is named orderNo but is stored as orderNoInfo.
     */
    public void setOrderNoInfo(String orderNo) {
        this.orderNoInfo = orderNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }
}
