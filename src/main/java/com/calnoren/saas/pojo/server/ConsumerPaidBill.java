/*
 * Carries one customer payment bill as a Serializable bean. It holds the original bill's total,
 * discount, paid and remaining amounts, this payment's discount, paid and remaining amounts, and
 * the split of the payment over cash, bank, other and prepay accounts. It also holds the operator,
 * worker, approval and submission details. Every method is a plain getter or setter with no checks
 * or conversions, so values come back exactly as they were set. Java serialization of an instance
 * also serializes the details and accounts lists, so their elements must be serializable too.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

/**
 * Desc: 客户帐户余额
 */

public class ConsumerPaidBill implements Serializable {
    /**
     * id
     */
    private Long id;
    /**
     * 公司ID
     */
    private Long cid;
    /**
     * 原始单号
     */
    private String origBillId;
    /**
     * 红冲标记，（-1:红冲单，1:正常单，0：已作废）
     */
    private int redFlag;
    /**
     * 客户ID
     */
    private Long consumerId;

    /**
     * Display name kept beside consumerId; the two are set independently, and nothing here keeps
     * them in step.
     */
    private String consumerName;

    /**
     * Set independently of consumerId; nothing in this class relates the two values.
     */
    private Long settleConsumerId;

    /**
     * Worker name and phone travel with workOperId but are each set on their own.
     */
    private String workOperName;

    private String workOperPhone;
    /**
     * 订单总金额
     */
    private Double origTotalAmount;
    /**
     * 订单优惠金额
     */
    private Double origDiscountAmount;

    /**
     * 欠款金额
     */
    private Double origPaidAmount;
    /**
     * 欠款剩余
     */
    private Double origLeftAmount;
    /**
     * 本次优惠金额，冲抵原始单据金额
     */
    private Double nowDiscountAmount = 0d;
    /**
     * 本次收款金额，冲抵原始单据金额
     */
    private Double nowPaidAmount = 0d;
    /**
     * 未付金额
     */
    private Double leftAmount = 0d;
    /**
     * 现金账户ID
     */
    private Long cashAccountId;
    /**
     * 账户现金结算金额
     */
    private Double cashAmount;
    /**
     * 银行账户ID
     */
    private Long bankAccountId;
    /**
     * 银行结算金额
     */
    private Double bankAmount;
    /**
     * 其他账户ID
     */
    private Long otherAccountId;

    /**
     * The prepay account id and prepayAmount below are stored independently, like the cash, bank
     * and other pairs, so an amount may be set without an id or the reverse.
     */
    private Long prepayAccountId;
    /**
     * 其他结算金额
     */
    private Double otherAmount;

    /**
     * Boxed Double with no default, so it reads null until set, unlike nowDiscountAmount,
     * nowPaidAmount and leftAmount, which start at 0.
     */
    private Double prepayAmount;
    /**
     * 操作时间
     */
    private String operTime;
    /**
     * 操作人id
     */
    private Long operId;

    /**
     * Operator name kept beside operId, and approveOperName beside approveOperId; each name and id
     * is set separately.
     */
    private String operName;
    /**
     * 作业时间
     */
    private String workTime;
    /**
     * 作业人id
     */
    private Long workOperId;
    /**
     * 审核标记,0:不需审核，1:待审核，2:审核通过，3:审核不通过
     */
    private int approveFlag;
    /**
     * 审核人id
     */
    private Long approveOperId;

    private String approveOperName;
    /**
     * 审核时间
     */
    private String approveTime;
    /**
     * 备注
     */
    private String remark;
    /**
     * 客户端单据id
     */
    private String uuid;
    /**
     * 上送时间
     */
    private String submitTime;

    private Long deptid;

    private String billNo;
    /**
     * 账单明细
     */
    private List<ConsumerPaidBillDetail> details;

    /**
     * Held by reference: setAccounts stores the caller's list and getAccounts hands that same list
     * back, so changes made on either side are shared.
     */
    private List<Account> accounts;

    /**
     * Bank account name stored as text beside bankAccountId; the two are set separately.
     */
    private String bankAccountName;

    public String getWorkOperPhone() {
        return workOperPhone;
    }

    public void setWorkOperPhone(String workOperPhone) {
        this.workOperPhone = workOperPhone;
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

    public String getOrigBillId() {
        return origBillId;
    }

    public void setOrigBillId(String origBillId) {
        this.origBillId = origBillId;
    }

    public int getRedFlag() {
        // Primitive int, so an unset bill reads 0, which the field note lists as the voided state;
        // -1 marks a reversing bill and 1 a normal one.
        return redFlag;
    }

    public void setRedFlag(int redFlag) {
        this.redFlag = redFlag;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public Double getOrigTotalAmount() {
        // Boxed Double left null until set; arithmetic on the returned value unboxes it, so a null
        // here throws unless it is checked first.
        return origTotalAmount;
    }

    public void setOrigTotalAmount(Double origTotalAmount) {
        this.origTotalAmount = origTotalAmount;
    }

    public Double getOrigDiscountAmount() {
        return origDiscountAmount;
    }

    public void setOrigDiscountAmount(Double origDiscountAmount) {
        this.origDiscountAmount = origDiscountAmount;
    }

    public Double getOrigPaidAmount() {
        return origPaidAmount;
    }

    public void setOrigPaidAmount(Double origPaidAmount) {
        this.origPaidAmount = origPaidAmount;
    }

    public Double getOrigLeftAmount() {
        return origLeftAmount;
    }

    public void setOrigLeftAmount(Double origLeftAmount) {
        this.origLeftAmount = origLeftAmount;
    }

    public Double getNowDiscountAmount() {
        // Starts at 0 rather than null, so it can be read without a null check until a null is
        // passed to setNowDiscountAmount; nowPaidAmount and leftAmount behave the same way.
        return nowDiscountAmount;
    }

    public void setNowDiscountAmount(Double nowDiscountAmount) {
        this.nowDiscountAmount = nowDiscountAmount;
    }

    public Double getNowPaidAmount() {
        return nowPaidAmount;
    }

    public void setNowPaidAmount(Double nowPaidAmount) {
        this.nowPaidAmount = nowPaidAmount;
    }

    public Double getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(Double leftAmount) {
        this.leftAmount = leftAmount;
    }

    public Long getCashAccountId() {
        return cashAccountId;
    }

    public void setCashAccountId(Long cashAccountId) {
        this.cashAccountId = cashAccountId;
    }

    public Double getCashAmount() {
        // Cash, bank and other amounts are independent Double fields with no default; nothing here
        // checks that they add up to nowPaidAmount.
        return cashAmount;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public Long getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(Long bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public Double getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(Double bankAmount) {
        this.bankAmount = bankAmount;
    }

    public Long getOtherAccountId() {
        return otherAccountId;
    }

    public void setOtherAccountId(Long otherAccountId) {
        this.otherAccountId = otherAccountId;
    }

    public Double getPrepayAmount() {
        return prepayAmount;
    }

    public void setPrepayAmount(Double prepayAmount) {
        this.prepayAmount = prepayAmount;
    }

    public Long getPrepayAccountId() {
        return prepayAccountId;
    }

    public void setPrepayAccountId(Long accountId) {
        // The parameter is named accountId but fills prepayAccountId only.
        this.prepayAccountId = accountId;
    }

    public Double getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(Double otherAmount) {
        this.otherAmount = otherAmount;
    }

    public String getOperTime() {
        // Times in this class are plain strings; nothing here parses them or checks their format.
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public Long getOperId() {
        return operId;
    }

    public void setOperId(Long operId) {
        this.operId = operId;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public Long getWorkOperId() {
        return workOperId;
    }

    public void setWorkOperId(Long workOperId) {
        this.workOperId = workOperId;
    }

    public int getApproveFlag() {
        // Also a primitive int defaulting to 0, which the field note lists as needing no approval;
        // 1 to 3 mean pending, approved and rejected.
        return approveFlag;
    }

    public void setApproveFlag(int approveFlag) {
        this.approveFlag = approveFlag;
    }

    public Long getApproveOperId() {
        return approveOperId;
    }

    public void setApproveOperId(Long approveOperId) {
        this.approveOperId = approveOperId;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public List<ConsumerPaidBillDetail> getDetails() {
        // Returns the stored list itself, or null if none was set; setDetails keeps the reference
        // it is given.
        return details;
    }

    public void setDetails(List<ConsumerPaidBillDetail> details) {
        this.details = details;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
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

    public String getApproveOperName() {
        return approveOperName;
    }

    public void setApproveOperName(String approveOperName) {
        this.approveOperName = approveOperName;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getUuid() {
        // Client-side bill id kept as given, with no format check.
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

    public Long getSettleConsumerId() {
        return settleConsumerId;
    }

    public void setSettleConsumerId(Long settleConsumerId) {
        // settleConsumerId stays null unless it is set here.
        this.settleConsumerId = settleConsumerId;
    }
}
