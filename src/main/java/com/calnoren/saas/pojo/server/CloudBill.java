/*
 * Describes a cloud bill: its number, amount, department, times, customer, worker, delivery type,
 * remarks and sync state, plus a local isSelected flag. Besides plain accessors, it turns mpState
 * and type into status text, decides from mpState whether the bill may be selected, and labels the
 * bill by the prefix of its number. The nested BillType and DeliverType classes only hold int
 * codes.
 */
package com.calnoren.saas.pojo.server;

import com.calnoren.common.utils.StringUtils;

/**
 * Desc: 鸽子云单据
 */

public class CloudBill {

    private Long id;
    private Long cid;
    private String billNo;
    private Long deptid;
    private String deptName;
    private Double totalAmount;
    private String workTime;
    private String mpSyncTime;
    private String consumerName;
    private String workOperName;
    private Integer deliveryType;
    private String remark;
    private Integer type;
    private Boolean isToCloud;
    private String mpRemark;
    private Integer mpState;
    /**
     * Plain local flag defaulting to false; setSelected stores any value without consulting
     * isCanSelected.
     */
    private boolean isSelected = false;             // 是否选中


    public Long getDeptid() {
        return deptid;
    }

    public void setDeptid(Long deptid) {
        this.deptid = deptid;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Non-static inner class used only to hold int constants, which are compile-time values
     * reached as CloudBill.BillType.REJECT without any instance.
     */
    public class BillType {
        public static final int ALL = 0;        // 全部类型
        public static final int REJECT = 1;     // 退货
        public static final int SALE = 0;//销售单 其他都是退货
    }

    public class DeliverType {
        public static final int ALL = 0;        // 全部配送方式
        public static final int SELF = 2;       // 自营配送(即快速配送)
        public static final int CLOUD = 4;      // 鸽子云
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getMpSyncTime() {
        return mpSyncTime;
    }

    public void setMpSyncTime(String mpSyncTime) {
        this.mpSyncTime = mpSyncTime;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getWorkOperName() {
        return workOperName;
    }

    public void setWorkOperName(String workOperName) {
        this.workOperName = workOperName;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getIsToCloud() {
        return isToCloud;
    }

    public void setIsToCloud(Boolean isToCloud) {
        this.isToCloud = isToCloud;
    }

    public String getMpRemark() {
        return mpRemark;
    }

    public void setMpRemark(String mpRemark) {
        this.mpRemark = mpRemark;
    }

    public Integer getMpState() {
        return mpState;
    }

    public void setMpState(Integer mpState) {
        this.mpState = mpState;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCanSelected() {
        // A bill with no mpState yet can be selected.
        if (mpState == null)
            return true;
        // States 0 and -1 can also be selected, while 1 through 8 or any other value return false;
        // the null check above has to come first, because comparing a null Integer with an int
        // unboxes it and throws.
        if (mpState == 0 || mpState == -1)
            return true;
        return false;
    }

    public String getStateString() {
        // A null mpState is mapped to the pending-send label before the switch, which would throw
        // when unboxing null.
        if (mpState == null)
            return "待发送";
        switch (mpState) {
            case -1:
                return "发送失败";
            case 0:
                return "已撤销";
            case 1:
                return "发送中";
            case 2:
                // States 2 and 3 pick their label by type: null gives the combined in/out text, 1
                // gives the inbound text and 0 gives the outbound text.
                if (type == null)
                    return "待入/出库";
                else if (type == 1)
                    return "待入库";
                else if (type == 0)
                    return "待出库";
                // Any other type, for example 5, breaks out of the switch here, and the method
                // returns an empty string rather than the unknown label.
                break;
            case 3:
                if (type == null)
                    return "已入/出库";
                else if (type == 1)
                    return "已入库";
                else if (type == 0)
                    return "已出库";
                break;
            case 4:
                return "待签收";
            case 5:
                return "已签收";
            case 6:
                return "已交账";
            case 7:
                return "已结算";
            case 8:
                return "自配出库完成";
            default:
                // Unlisted states such as 9 or -2 return the unknown label.
                return "未知";
        }
        return "";
    }

    public String getBillTypeStr() {
        String billTypeStr = "";
        // Only the case-sensitive prefix of billNo decides the label: "XD001" gives the
        // sales-order text, "TD001" gives the return-order text, and anything else, including a
        // null or empty number, gives the other label.
        if (StringUtils.isNotEmpty(billNo)) {
            if (billNo.startsWith("XD")) {
                billTypeStr = "销售订单";
            } else if (billNo.startsWith("TD")) {
                billTypeStr = "退货订单";
            } else {
                billTypeStr = "其他";
            }
        } else {
            billTypeStr = "其他";
        }
        return billTypeStr;
    }

}
