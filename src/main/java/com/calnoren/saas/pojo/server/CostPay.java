/*
 * Holds one detail line of an expenditure bill as a serializable bean: ids, dates kept as strings,
 * the cost type and amount, links to a cost contract, and the settling party. Besides plain
 * getters and setters, getNowLeftAmount is the only accessor that changes a value on the way out,
 * turning null into 0. Equality and hashing rest on id, cid, uid and billNo alone. So two lines
 * that differ only in amount, state or dates compare equal and share a hash bucket.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 费用单的订单详情
 */

public class CostPay implements Serializable {

    private Long id;

    /**
     * seq and billId are reached only through their accessors; neither is part of equals, hashCode
     * or toString.
     */
    private Long seq;
    
    private Long billId;

    // 付款单的id
    private Long payAmountId;
    // 付款的支付方式账号
    private String paymentAccountName;
    private Long uid;
    private Long cid;
    // 费用单号
    private String billNo;
    // 经营日期
    private String operTime;
    // 费用归属日期
    private String workTime;
    private Long consumerId;
    private String consumerName;
    // 费用类型id
    private Long costTypeId;
    // 费用类型名称
    private String costTypeName;
    /**
     * Boxed, so the amount may be null, and unlike nowLeftAmount its getter hands null straight
     * back.
     */
    private Double expenditureAmount;
    private String remark;
    // 费用合同id
    private Long costcontractId;
    // 费用合同明细id
    private Long costcontractDetailId;
    // 费用合同单号
    private String costcontractBillNo;
    // 剩余待抵扣/待核销金额
    private Double nowLeftAmount;
    // 单据状态
    private Integer state;
    // 负单标识 0：普通单 1：负单
    private int redFlag = 0;
    // 销售订单id(返利订单)
    private Long serid;
    // 负单关联的单据uuid(返利订单)
    private String uuid;
    //结算方id
    private Long settleConsumerId;
    //结算方名称
    private String settleConsumerName;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public Long getBillId() {
        return billId;
    }

    public Long getPayAmountId() {
        return payAmountId;
    }

    public void setPayAmountId(Long payAmountId) {
        this.payAmountId = payAmountId;
    }

    public String getPaymentAccountName() {
        return paymentAccountName;
    }

    public void setPaymentAccountName(String paymentAccountName) {
        this.paymentAccountName = paymentAccountName;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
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

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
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

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    public Long getCostTypeId() {
        return costTypeId;
    }

    public void setCostTypeId(Long costTypeId) {
        this.costTypeId = costTypeId;
    }

    public Double getExpenditureAmount() {
        return expenditureAmount;
    }

    public void setExpenditureAmount(Double expenditureAmount) {
        this.expenditureAmount = expenditureAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public Long getCostcontractId() {
        return costcontractId;
    }

    public void setCostcontractId(Long costcontractId) {
        this.costcontractId = costcontractId;
    }

    public Long getCostcontractDetailId() {
        return costcontractDetailId;
    }

    public void setCostcontractDetailId(Long costcontractDetailId) {
        this.costcontractDetailId = costcontractDetailId;
    }

    public String getCostcontractBillNo() {
        return costcontractBillNo;
    }

    public void setCostcontractBillNo(String costcontractBillNo) {
        this.costcontractBillNo = costcontractBillNo;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * This is a primitive int, so a new object reports 0 even if nothing calls setRedFlag, and it
     * can never be null.
     */
    public int getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(int redFlag) {
        this.redFlag = redFlag;
    }

    public Long getSerid() {
        return serid;
    }

    public void setSerid(Long serid) {
        this.serid = serid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * An int literal and a Double meet in the conditional, so the result is unboxed to double and
     * boxed again. A null field returns 0.0 and a stored 12.5 returns 12.5, so callers never
     * receive null, while toString still prints the raw field.
     */
    public Double getNowLeftAmount() {
        return nowLeftAmount==null?0:nowLeftAmount;
    }

    /**
     * Accepts null; because the getter masks it, a stored null and a stored 0.0 read back the
     * same.
     */
    public void setNowLeftAmount(Double nowLeftAmount) {
        this.nowLeftAmount = nowLeftAmount;
    }

    public Long getSettleConsumerId() {
        return settleConsumerId;
    }

    public void setSettleConsumerId(Long settleConsumerId) {
        this.settleConsumerId = settleConsumerId;
    }

    public String getSettleConsumerName() {
        return settleConsumerName;
    }

    public void setSettleConsumerName(String settleConsumerName) {
        this.settleConsumerName = settleConsumerName;
    }

    @Override
    public String toString() {
        // Fields print in an order of their own, and seq, billId, payAmountId and
        // paymentAccountName are left out. nowLeftAmount appears under the label debtAmount,
        // quoted and taken straight from the field, so an unset value shows as 'null' rather than
        // 0.
        return "CostPay{" +
                "id=" + id +
                ", cid=" + cid +
                ", uid=" + uid +
                ", billNo='" + billNo + '\'' +
                ", operTime='" + operTime + '\'' +
                ", workTime='" + workTime + '\'' +
                ", consumerId=" + consumerId +
                ", consumerName='" + consumerName + '\'' +
                ", costTypeId=" + costTypeId +
                ", costTypeName='" + costTypeName + '\'' +
                ", expenditureAmount=" + expenditureAmount +
                ", remark='" + remark + '\'' +
                ", costcontractId=" + costcontractId +
                ", costcontractDetailId=" + costcontractDetailId +
                ", costcontractBillNo='" + costcontractBillNo + '\'' +
                ", debtAmount='" + nowLeftAmount + '\'' +
                ", state=" + state +
                ", redFlag=" + redFlag +
                ", serid=" + serid +
                ", uuid=" + uuid +
                ", settleConsumerId=" + settleConsumerId +
                ", settleConsumerName=" + settleConsumerName +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field is read.
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CostPay, even when its key fields are identical.
        if (o == null || getClass() != o.getClass()) return false;

        CostPay pay = (CostPay) o;

        // Each key is compared null-safely: both null counts as a match, and one null against a
        // value does not.
        if (id != null ? !id.equals(pay.id) : pay.id != null) return false;
        if (cid != null ? !cid.equals(pay.cid) : pay.cid != null) return false;
        if (uid != null ? !uid.equals(pay.uid) : pay.uid != null) return false;
        // billNo is the last key checked, and amounts, dates and state are never compared.
        // Changing them on an object already in a HashSet therefore leaves it findable.
        return billNo != null ? billNo.equals(pay.billNo) : pay.billNo == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, in the same order, with the multiply-by-31 chain,
        // where null adds 0. With id=1 and the rest null, the result goes 1, 31, 961, 29791.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (cid != null ? cid.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (billNo != null ? billNo.hashCode() : 0);
        return result;
    }
}
