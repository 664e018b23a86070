/*
 * Holds an expenditure bill header as a serializable bean: operator, worker and approver ids,
 * dates and money totals as strings, a red-bill flag, a linking uuid, and the CostPay lines in
 * details. Only getters and setters are declared, with no equals, hashCode or toString. So
 * comparison is by reference and printing falls back to Object. Amounts here are text, while
 * CostPay keeps nowLeftAmount and expenditureAmount as Double, so code moving values between a
 * bill and its lines has to convert them.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

/**
 * 费用单
 */

public class ExpenditureBill implements Serializable {


    private Long id;
    //支付金额表id
    private Long payAmountId;
    //单据状态
    private Integer approveFlag;
    /**
     * Stored independently of payAmountId; setting one does not fill in the other.
     */
    private String paymentAccountName;
    private Long cid;
    private Long operId;
    //作业人员名称
    private String workOperName;
    //作业人员电话
    private String workOperPhone;
    //作业人员ID
    private Long workOperId;
    //审核人
    private Long approveOperId;
    //部门id
    private Long deptid;
    //剩余待抵扣金额
    private String nowLeftAmount;

    /**
     * This is a primitive int, so an unset state reads 0, while approveFlag is a nullable Integer
     * kept separately.
     */
    private int state;
    //费用单号
    private String billNo;
    //费用归属日期
    private String workTime;
    /**
     * Kept as free text; no format is checked here, as with the other date fields.
     */
    private String submitTime;
    //经营日期
    private String operTime;
    //总费用金额
    private String totalAmount;
    //实付金额
    private String payAmount;
    //剩余待抵扣金额
    private String leftAmount;
    //实退金额
    private String writeOffAmount;
    //红单标志 0：普通单  1：红单； 默认为0
    private int redFlag = 0;
    //冲减关联的单据uuid(预存支出单)
    private String uuid;
    
    private Long csId;
    
    private String csName;
    
    //结算方id
    private Long settleConsumerId;
    //结算方名称
    private String settleConsumerName;

    // 支付方式以及领用的金额的json
    private String payMethodAmount;
    /**
     * The setter stores the caller's list reference and the getter returns it, so later changes
     * through either side are shared. It stays null until set rather than starting as an empty
     * list.
     */
    private List<CostPay> details;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Declared after its accessors, which Java allows; a field's position in the class body does
     * not affect them.
     */
    private String remark;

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

    public Long getWorkOperId() {
        return workOperId;
    }

    public void setWorkOperId(Long workOperId) {
        this.workOperId = workOperId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getApproveOperId() {
        return approveOperId;
    }

    public void setApproveOperId(Long approveOperId) {
        this.approveOperId = approveOperId;
    }

    public Long getPayAmountId() {
        return payAmountId;
    }

    public void setPayAmountId(Long payAmountId) {
        this.payAmountId = payAmountId;
    }

    public Long getOperId() {
        return operId;
    }

    public void setOperId(Long operId) {
        this.operId = operId;
    }

    public Long getCid() {
        return cid;
    }

    public String getPaymentAccountName() {
        return paymentAccountName;
    }

    public void setPaymentAccountName(String paymentAccountName) {
        this.paymentAccountName = paymentAccountName;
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

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public List<CostPay> getDetails() {
        return details;
    }

    public void setDetails(List<CostPay> details) {
        this.details = details;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    /**
     * Stored as given without parsing, so a value such as 100.50 stays exactly that text. Nothing
     * here checks it against payAmount or the detail amounts.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(String leftAmount) {
        this.leftAmount = leftAmount;
    }

    public String getWriteOffAmount() {
        return writeOffAmount;
    }

    public void setWriteOffAmount(String writeOffAmount) {
        this.writeOffAmount = writeOffAmount;
    }

    public Integer getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(Integer approveFlag) {
        this.approveFlag = approveFlag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    /**
     * Defaults to 0, so a bill built without calling setRedFlag counts as an ordinary one.
     */
    public int getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(int redFlag) {
        this.redFlag = redFlag;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getDeptid() {
        return deptid;
    }

    public void setDeptid(Long deptid) {
        this.deptid = deptid;
    }

    /**
     * Returns the raw String, null included, unlike the CostPay getter of the same name, which
     * maps null to 0.
     */
    public String getNowLeftAmount() {
        return nowLeftAmount;
    }

    public void setNowLeftAmount(String nowLeftAmount) {
        this.nowLeftAmount = nowLeftAmount;
    }

    public Long getCsId() {
        return csId;
    }

    public void setCsId(Long csId) {
        this.csId = csId;
    }

    public String getCsName() {
        return csName;
    }

    public void setCsName(String csName) {
        this.csName = csName;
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
    
}
