/*
 * Records one advance payment: who receives it, the consumer and settle consumer, the paid account
 * and amount, a prepay account and amount, a split into cash, bank and other amounts, approval and
 * red flags, and an optional contract link. Values are set and read through plain accessors with
 * no checks or derived fields, so callers keep the split amounts and totals in step. clone() gives
 * an independent field-by-field copy and toString() prints most fields for logs. It implements
 * Serializable but declares no serialVersionUID, so the runtime derives one from the class shape
 * and adding or removing members changes it, breaking data serialized before.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;

public class PayAdvance implements Serializable, Cloneable {

    /**
     * Value for a flag that is not approved; approveFlag is an Integer and nothing here sets it to
     * this constant, so a new object holds null, not 0.
     */
    public static final int NOT_APPROVE = 0;
    private Long id;
    private Long cid;
    private Long uid;
    /**
     * deptid and lid are Strings here, while the other ids are Long; deptid and deptName are not
     * printed by toString.
     */
    private String deptid;
    private String deptName;
    private String billNo;
    private String lid;
    private String operTime;
    private String workTime;
    private String approveTime;
    private Long operId; //操作人ID
    /**
     * workId is a Long while workOperId below is a String; the two are separate fields and nothing
     * here keeps them equal.
     */
    private Long workId;
    private Long payeeId;
    private String payeeName;
    private String operName;
    private String workName;
    /**
     * Account type is free text; it is not checked against the cash, bank and other account
     * fields.
     */
    private String paidAccountType;
    private Long paidAccountId;
    private String paidAccountName;
    /**
     * paidAmount is stored as given; it is not computed from cashAmount, bankAmount and
     * otherAmount, nor checked against their sum.
     */
    private Double paidAmount;
    private Long prepayAccountId;
    private String prepayAccountName;
    /**
     * Prepay account and amount are kept separately from the paid account; no balance is updated
     * here.
     */
    private Double prepayAmount;
    private String remark;
    /**
     * consumerId and consumerName have separate setters; updating the id leaves the name as it
     * was.
     */
    private Long consumerId;
    private String consumerName;
    /**
     * redFlag and seq are Long, unlike the Integer state and approveFlag below.
     */
    private Long redFlag;
    private Long seq;

    /**
     * Contract id and contract detail id are independent; either may be null.
     */
    private Long contractId;
    private Long contractDetailId;
    private Integer state;
    private Integer approveFlag;
    private Long serid;

    /**
     * uuid is a plain String; no format or uniqueness is enforced.
     */
    private String uuid;

    private String workOperName;

    private String workOperPhone;

    private String workOperId; //业务员id

    /**
     * Amounts are Double, so sums such as 0.1 + 0.2 give 0.30000000000000004; round before
     * comparing money values.
     */
    private Double discountAmount;

    /**
     * toString prints this field under the label debtAmount, so search logs for that name.
     */
    private Double nowLeftAmount;
    /**
     * Cash has an account id and amount but no account name field, while bank and other each carry
     * a name.
     */
    private Long cashAccountId;
    private Double cashAmount;
    private Long bankAccountId;
    private String bankAccountName;
    private Double bankAmount;
    private Long otherAccountId;
    private String otherAccountName;
    private Double otherAmount;

    /**
     * Kept apart from consumerId and consumerName; neither pair is copied into the other.
     */
    private Long settleConsumerId;//结算客户id
    private String settleConsumerName;//结算客户name

    /**
     * workOperName and workOperPhone are stored as given; the phone is not validated.
     */
    public String getWorkOperName() {
        return workOperName;
    }

    public void setWorkOperName(String workOperName) {
        this.workOperName = workOperName;
    }

    public String getWorkOperPhone() {
        return workOperPhone;
    }

    public void setWorkOperPhone(String workOperPhone) {
        this.workOperPhone = workOperPhone;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getWorkOperId() {
        return workOperId;
    }

    public void setWorkOperId(String workOperId) {
        this.workOperId = workOperId;
    }

    /**
     * Returns the stored value only; nothing recalculates it from paidAmount or discountAmount.
     */
    public Double getNowLeftAmount() {
        return nowLeftAmount;
    }

    public void setNowLeftAmount(Double nowLeftAmount) {
        this.nowLeftAmount = nowLeftAmount;
    }

    public Double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public Long getCashAccountId() {
        return cashAccountId;
    }

    public void setCashAccountId(Long cashAccountId) {
        this.cashAccountId = cashAccountId;
    }

    public Double getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(Double bankAmount) {
        this.bankAmount = bankAmount;
    }

    public Double getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(Double otherAmount) {
        this.otherAmount = otherAmount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getOtherAccountName() {
        return otherAccountName;
    }

    public void setOtherAccountName(String otherAccountName) {
        this.otherAccountName = otherAccountName;
    }

    public Long getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(Long bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public Long getOtherAccountId() {
        return otherAccountId;
    }

    public void setOtherAccountId(Long otherAccountId) {
        this.otherAccountId = otherAccountId;
    }

    /**
     * Boxed Long, so a record that has not been assigned an id returns null.
     */
    public Long getId() {
        return id;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    /**
     * Returns null on a new object, not NOT_APPROVE, so check for null before unboxing or compare
     * with Integer.valueOf(NOT_APPROVE).equals(...).
     */
    public Integer getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(Integer approveFlag) {
        this.approveFlag = approveFlag;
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

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public Long getOperId() {
        return operId;
    }

    public void setOperId(Long operId) {
        this.operId = operId;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getPayeeId() {
        return payeeId;
    }

    public void setPayeeId(Long payeeId) {
        this.payeeId = payeeId;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getPaidAccountType() {
        return paidAccountType;
    }

    public void setPaidAccountType(String paidAccountType) {
        this.paidAccountType = paidAccountType;
    }

    public Long getPaidAccountId() {
        return paidAccountId;
    }

    public void setPaidAccountId(Long paidAccountId) {
        this.paidAccountId = paidAccountId;
    }

    public String getPaidAccountName() {
        return paidAccountName;
    }

    public void setPaidAccountName(String paidAccountName) {
        this.paidAccountName = paidAccountName;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    /**
     * Accepts any value, including null or negative amounts; no check is made.
     */
    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Long getPrepayAccountId() {
        return prepayAccountId;
    }

    public void setPrepayAccountId(Long prepayAccountId) {
        this.prepayAccountId = prepayAccountId;
    }

    public String getPrepayAccountName() {
        return prepayAccountName;
    }

    public void setPrepayAccountName(String prepayAccountName) {
        this.prepayAccountName = prepayAccountName;
    }

    public Double getPrepayAmount() {
        return prepayAmount;
    }

    public void setPrepayAmount(Double prepayAmount) {
        this.prepayAmount = prepayAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public Long getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(Long redFlag) {
        this.redFlag = redFlag;
    }

    public Long getSeq() {
        return seq;
    }

    /**
     * Stores the value as given; no ordering or uniqueness of seq is kept here.
     */
    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public Long getContractId() {
        return contractId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public Long getContractDetailId() {
        return contractDetailId;
    }

    public void setContractDetailId(Long contractDetailId) {
        this.contractDetailId = contractDetailId;
    }

    /**
     * state has no named values in this class; unboxing it while null throws NullPointerException.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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

    /**
     * Shallow copy via Object.clone: every field is a String or boxed number, none of which can
     * change in place, so setting a field on the copy leaves the original as it was. The class
     * implements Cloneable, so super.clone() does not throw here; the catch would print the trace
     * and return null.
     */
    @Override
    public PayAdvance clone() {
        PayAdvance payAdvance = null;
        try {
            payAdvance = (PayAdvance)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return payAdvance;
    }

    /**
     * Prints fields in declaration order for logs, except deptid and deptName; String fields
     * appear quoted and nulls print as the text null, e.g. payeeName='null'.
     */
    @Override
    public String toString() {
        return "PayAdvance{" +
                "id=" + id +
                ", cid=" + cid +
                ", uid=" + uid +
                ", billNo='" + billNo + '\'' +
                ", lid='" + lid + '\'' +
                ", operTime='" + operTime + '\'' +
                ", workTime='" + workTime + '\'' +
                ", approveTime='" + approveTime + '\'' +
                ", operId=" + operId +
                ", workId=" + workId +
                ", payeeId=" + payeeId +
                ", payeeName='" + payeeName + '\'' +
                ", operName='" + operName + '\'' +
                ", workName='" + workName + '\'' +
                ", paidAccountType='" + paidAccountType + '\'' +
                ", paidAccountId=" + paidAccountId +
                ", paidAccountName='" + paidAccountName + '\'' +
                ", paidAmount=" + paidAmount +
                ", prepayAccountId=" + prepayAccountId +
                ", prepayAccountName='" + prepayAccountName + '\'' +
                ", prepayAmount=" + prepayAmount +
                ", remark='" + remark + '\'' +
                ", consumerId=" + consumerId +
                ", consumerName='" + consumerName + '\'' +
                ", redFlag=" + redFlag +
                ", seq=" + seq +
                ", contractId=" + contractId +
                ", contractDetailId=" + contractDetailId +
                ", state=" + state +
                ", approveFlag=" + approveFlag +
                ", serid=" + serid +
                ", uuid='" + uuid + '\'' +
                ", workOperName='" + workOperName + '\'' +
                ", workOperPhone='" + workOperPhone + '\'' +
                ", workOperId='" + workOperId + '\'' +
                ", discountAmount=" + discountAmount +
                ", debtAmount=" + nowLeftAmount +
                ", cashAccountId=" + cashAccountId +
                ", cashAmount=" + cashAmount +
                ", bankAccountId=" + bankAccountId +
                ", bankAccountName='" + bankAccountName + '\'' +
                ", bankAmount=" + bankAmount +
                ", otherAccountId=" + otherAccountId +
                ", otherAccountName='" + otherAccountName + '\'' +
                ", otherAmount=" + otherAmount +
                ", settleConsumerId=" + settleConsumerId +
                ", settleConsumerName='" + settleConsumerName + '\'' +
                '}';
    }
}
