/*
 * Bean for one row of collection history: a receipt sequence number, the operator's id and name, a
 * date sort key, the collection date, the paid amount and the work time.
 */
package com.calnoren.saas.pojo;

public class HistroyHand {
    /**
     * The getters for collectSeq and workOperId come before the fields they read, which Java
     * permits.
     */
    public int getCollectSeq() {
        return collectSeq;
    }

    public void setCollectSeq(int collectSeq) {
        this.collectSeq = collectSeq;
    }

    public int getWorkOperId() {
        return workOperId;
    }

    public void setWorkOperId(int workOperId) {
        this.workOperId = workOperId;
    }

    private int collectSeq;//收款单流水号
    private int workOperId;
    /**
     * The date sort key, collection date and work time are kept as strings; no parsing or ordering
     * happens here.
     */
    private String dateSort;
    private String collectDate;
    /**
     * Boxed Double, so a missing amount is null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double paidAmount;
    private String workTime;
    private String workOperName;


    public String getDateSort() {
        return dateSort;
    }

    public void setDateSort(String dateSort) {
        this.dateSort = dateSort;
    }

    public String getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkOperName() {
        return workOperName;
    }

    public void setWorkOperName(String workOperName) {
        this.workOperName = workOperName;
    }

}
