package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

/**
 * 进货单（T_PURCHASEBILL）
 */
public class PurchaseBill implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long lid;
    private Long cid;
    private String billNo;
    private Integer type;
    private Long orderBillId;
    private String orderBillNo;
    private Long warehouseId;
    private String warehouseName;
    private Integer redFlag;
    private Long supplierId;
    private String supplierName;
    private String supplierPhoneNumber;
    private Double totalAmount;
    private Double paidAmount;
    private Double discountAmount;
    private Double afterDiscountAmount;
    private Double leftAmount;
    private Double nowPaidAmount;
    private Double nowDiscountAmount;
    private Double nowLeftAmount;
    private Long cashAccountId;
    private Double cashAmount;
    private Long bankAccountId;
    private Double bankAmount;
    private Long otherAccountId;
    private Double otherAmount;
    private Double prepayAmount;
    private Long prepayAccountId;
    private Double prepayLeftAmount;
    private String prepayAmountName;
    private String operTime;
    private String operTimeDes;
    private Long operId;
    private String operName;
    private String workTime;
    private Long workOperId;
    private String workOperName;
    private String workOperPhone;
    private Integer approveFlag;
    private Long approveOperId;
    private String approveOperName;
    private String approveTime;
    private String remark;
    private String submitTime;
    private Double totalSaleamount;
    private Double totalRateamount;
    private Integer state;
    private String uuid;
    /** 收付款账户json */
    private String accountJson;
    /** 供应商的预付款余额 */
    private String supplierMoney;
    /** 供应商json */
    private String supplierJSON;
    /** 服务端id */
    private Long id;
    private Integer billType;
    /** 云仓状态 */
    private Integer mpState;
    /** 底部统计 */
    private String footerStatitData;
    private List<Account> accounts;
    private List<PurchaseBillDetail> details;

    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getOrderBillId() {
        return orderBillId;
    }

    public void setOrderBillId(Long orderBillId) {
        this.orderBillId = orderBillId;
    }

    public String getOrderBillNo() {
        return orderBillNo;
    }

    public void setOrderBillNo(String orderBillNo) {
        this.orderBillNo = orderBillNo;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public Integer getRedFlag() {
        return redFlag;
    }

    public void setRedFlag(Integer redFlag) {
        this.redFlag = redFlag;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierPhoneNumber() {
        return supplierPhoneNumber;
    }

    public void setSupplierPhoneNumber(String supplierPhoneNumber) {
        this.supplierPhoneNumber = supplierPhoneNumber;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Double getAfterDiscountAmount() {
        return afterDiscountAmount;
    }

    public void setAfterDiscountAmount(Double afterDiscountAmount) {
        this.afterDiscountAmount = afterDiscountAmount;
    }

    public Double getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(Double leftAmount) {
        this.leftAmount = leftAmount;
    }

    public Double getNowPaidAmount() {
        return nowPaidAmount;
    }

    public void setNowPaidAmount(Double nowPaidAmount) {
        this.nowPaidAmount = nowPaidAmount;
    }

    public Double getNowDiscountAmount() {
        return nowDiscountAmount;
    }

    public void setNowDiscountAmount(Double nowDiscountAmount) {
        this.nowDiscountAmount = nowDiscountAmount;
    }

    public Double getNowLeftAmount() {
        return nowLeftAmount;
    }

    public void setNowLeftAmount(Double nowLeftAmount) {
        this.nowLeftAmount = nowLeftAmount;
    }

    public Long getCashAccountId() {
        return cashAccountId;
    }

    public void setCashAccountId(Long cashAccountId) {
        this.cashAccountId = cashAccountId;
    }

    public Double getCashAmount() {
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

    public Double getOtherAmount() {
        return otherAmount;
    }

    public void setOtherAmount(Double otherAmount) {
        this.otherAmount = otherAmount;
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

    public void setPrepayAccountId(Long prepayAccountId) {
        this.prepayAccountId = prepayAccountId;
    }

    public Double getPrepayLeftAmount() {
        return prepayLeftAmount;
    }

    public void setPrepayLeftAmount(Double prepayLeftAmount) {
        this.prepayLeftAmount = prepayLeftAmount;
    }

    public String getPrepayAmountName() {
        return prepayAmountName;
    }

    public void setPrepayAmountName(String prepayAmountName) {
        this.prepayAmountName = prepayAmountName;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getOperTimeDes() {
        return operTimeDes;
    }

    public void setOperTimeDes(String operTimeDes) {
        this.operTimeDes = operTimeDes;
    }

    public Long getOperId() {
        return operId;
    }

    public void setOperId(Long operId) {
        this.operId = operId;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName = operName;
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

    public Integer getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(Integer approveFlag) {
        this.approveFlag = approveFlag;
    }

    public Long getApproveOperId() {
        return approveOperId;
    }

    public void setApproveOperId(Long approveOperId) {
        this.approveOperId = approveOperId;
    }

    public String getApproveOperName() {
        return approveOperName;
    }

    public void setApproveOperName(String approveOperName) {
        this.approveOperName = approveOperName;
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

    public Double getTotalSaleamount() {
        return totalSaleamount;
    }

    public void setTotalSaleamount(Double totalSaleamount) {
        this.totalSaleamount = totalSaleamount;
    }

    public Double getTotalRateamount() {
        return totalRateamount;
    }

    public void setTotalRateamount(Double totalRateamount) {
        this.totalRateamount = totalRateamount;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccountJson() {
        return accountJson;
    }

    public void setAccountJson(String accountJson) {
        this.accountJson = accountJson;
    }

    public String getSupplierMoney() {
        return supplierMoney;
    }

    public void setSupplierMoney(String supplierMoney) {
        this.supplierMoney = supplierMoney;
    }

    public String getSupplierJSON() {
        return supplierJSON;
    }

    public void setSupplierJSON(String supplierJSON) {
        this.supplierJSON = supplierJSON;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public Integer getMpState() {
        return mpState;
    }

    public void setMpState(Integer mpState) {
        this.mpState = mpState;
    }

    public String getFooterStatitData() {
        return footerStatitData;
    }

    public void setFooterStatitData(String footerStatitData) {
        this.footerStatitData = footerStatitData;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public List<PurchaseBillDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PurchaseBillDetail> details) {
        this.details = details;
    }

    public boolean isApproved() {
        return approveFlag != null && approveFlag == 1;
    }
}
