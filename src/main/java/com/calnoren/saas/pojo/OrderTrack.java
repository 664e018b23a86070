/*
 * Serializable tracking record for a bill: its id and type, a list of TrackItem status entries,
 * and a number and id for each of several related bills, identified by short prefixes. It also
 * holds a total amount and the names and phones of the delivery and assist contacts. Every field
 * starts null and passes through its accessors unchanged. TrackItem is a static nested bean that
 * holds one entry's code, code name, creation time, mark, ids and bill number.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.List;

public class OrderTrack implements Serializable{
    /**
     * Null until setTracking runs, so getTracking can return null rather than an empty list.
     */
    private List<TrackItem> tracking;
    private Long billId;
    private String billType;
    /**
     * Each related bill has a String number and a Long id in separate fields that share a prefix;
     * setting one does not set the other, so both must be kept in step by hand.
     */
    private String THBillNo;
    private Long THBillId;
    private String FPBillNo;
    private Long FPBillId;
    private String DBBillNo;
    private String XSBillNo;
    /**
     * Boxed Double, null when no total is given; unboxing a null value into a double throws
     * NullPointerException.
     */
    private Double totalAmount;
    private Long DBBillId;
    private Long XSBillId;
    private String XS;
    /**
     * Contact names and phone numbers are plain strings with no format check.
     */
    private String deliveryName;
    private String deliveryPhone;
    private String assistName;
    private String assistPhone;

    public String getAssistName() {
        return assistName;
    }

    public void setAssistName(String assistName) {
        this.assistName = assistName;
    }

    public String getAssistPhone() {
        return assistPhone;
    }

    public void setAssistPhone(String assistPhone) {
        this.assistPhone = assistPhone;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public String getTHBillNo() {
        return THBillNo;
    }

    public void setTHBillNo(String THBillNo) {
        this.THBillNo = THBillNo;
    }

    public Long getTHBillId() {
        return THBillId;
    }

    public void setTHBillId(Long THBillId) {
        this.THBillId = THBillId;
    }

    public String getFPBillNo() {
        return FPBillNo;
    }

    public void setFPBillNo(String FPBillNo) {
        this.FPBillNo = FPBillNo;
    }

    public Long getFPBillId() {
        return FPBillId;
    }

    public void setFPBillId(Long FPBillId) {
        this.FPBillId = FPBillId;
    }

    public String getDBBillNo() {
        return DBBillNo;
    }

    public void setDBBillNo(String DBBillNo) {
        this.DBBillNo = DBBillNo;
    }

    public String getXSBillNo() {
        return XSBillNo;
    }

    public void setXSBillNo(String XSBillNo) {
        this.XSBillNo = XSBillNo;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Long getDBBillId() {
        return DBBillId;
    }

    public void setDBBillId(Long DBBillId) {
        this.DBBillId = DBBillId;
    }

    public Long getXSBillId() {
        return XSBillId;
    }

    public void setXSBillId(Long XSBillId) {
        this.XSBillId = XSBillId;
    }

    public String getXS() {
        return XS;
    }

    public void setXS(String XS) {
        this.XS = XS;
    }

    /**
     * Static nested class, so entries can be built and serialized without an OrderTrack instance;
     * every field has both a getter and a setter.
     */
    public static class TrackItem implements Serializable {
        private String mark;
        private String code;
        private String createTime;
        private String codeName;
        /**
         * An entry has its own billId, separate from the billId of the enclosing record, and
         * nothing here requires the two to match.
         */
        private Long billId;
        private Long id;
        private String billNo;
        /**
         * Stored as a String, while id, billId and cid are Long.
         */
        private String omsId;
        private Long cid;


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCodeName() {
            return codeName;
        }

        public void setCodeName(String codeName) {
            this.codeName = codeName;
        }

        public Long getBillId() {
            return billId;
        }

        public void setBillId(Long billId) {
            this.billId = billId;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }


        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getOmsId() {
            return omsId;
        }

        public void setOmsId(String omsId) {
            this.omsId = omsId;
        }

        public Long getCid() {
            return cid;
        }

        public void setCid(Long cid) {
            this.cid = cid;
        }
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this record.
     */
    public List<TrackItem> getTracking() {
        return tracking;
    }

    /**
     * Keeps the reference it is given, so later changes the caller makes to that list also appear
     * here.
     */
    public void setTracking(List<TrackItem> tracking) {
        this.tracking = tracking;
    }
}
